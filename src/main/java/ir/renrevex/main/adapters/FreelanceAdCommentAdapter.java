/*
 * Shows freelance-ad comments in a RecyclerView and lets the operator moderate each one: toggle
 * whether it is presentable, hide it after a yes/no prompt, write a reply, read the full text, or
 * open the author's profile. Each row action posts a multipart request through VolleyService with
 * a tag. The callback built in initVolleyCallback hides the progress bar, switches on that tag
 * and, on success, reports to the caller through returning before rebinding. NewFilter narrows the
 * rows by confirmation state: it filters a copy of the full list and hands the result to
 * replaceData, which rewrites dataList in place. getItemCount follows the size field, which the
 * constructor and replaceData set from the list length.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import ir.renrevex.main.dialogs.ProfileShowDialogFragment;
import ir.renrevex.main.models.FreelanceAdEvent;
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

public class FreelanceAdCommentAdapter extends RecyclerView.Adapter<FreelanceAdCommentAdapter.MyViewHolder>
        implements Filterable {

    private final String TAG = "FreelanceCommentAdapter";
    Context mContext;
    /**
     * The rows being shown. When the caller passes a non-empty list, this is that same list
     * object, so replaceData also rewrites the caller's list.
     */
    List<FreelanceAdEvent> dataList;
    /**
     * Null until the first publishResults. From then on it holds the full, unfiltered list that
     * every later filtering pass reads.
     */
    List<FreelanceAdEvent> dataListTemp;
    /**
     * One buffer reused by every filtering pass: performFiltering clears and refills it, and
     * publishResults passes it to replaceData, so it holds only the latest result.
     */
    List<FreelanceAdEvent> mFiltered = new ArrayList<>();

    /**
     * Row count reported by getItemCount. Only the constructor and replaceData set it, so a change
     * made to the list elsewhere is not counted until one of them runs.
     */
    private int size = 0;
    /**
     * Keyed by the comment id cast to int. The limit is maxMemory/32 in KB, and because sizeOf is
     * not overridden, LruCache counts that limit in entries, not bytes.
     */
    LruCache<Integer, Bitmap> imageCash;
    /**
     * Both are overwritten on each bind with the cached bitmap for that row's id. They read the
     * same key, so they hold the same value.
     */
    Bitmap imageBitmap, userImageBitmap;
    /**
     * Set false when filtering starts and true once the result is published.
     */
    boolean filter_is_activated = false;
    private final NewFilter mFilter;
    /**
     * Built by initVolleyCallback and handed to VolleyService in the constructor.
     */
    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;
    /**
     * Assigned in each view holder's constructor, so it is set before any bind reads role_code
     * from it.
     */
    SharedPreferences pref;

    /**
     * Called with "ok" after each request that succeeds with one of the three known tags.
     */
    Returning returning;
    /**
     * mContext cast in the constructor. It supplies the shared preferences and the fragment
     * manager for the profile dialog.
     */
    AppCompatActivity activity;

    /**
     * Looks up the row's views once per inflated layout, so binding does not search the view tree
     * each time. It also points the adapter's pref at the login preferences.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivFreelanceAdCommentItemUserImage;
        ImageView ivFreelanceAdCommentItemHide;
        ImageView ivFreelanceAdCommentItemReplyClear;
        TextView tvFreelanceAdCommentItemUserName;
        TextView tvFreelanceAdCommentItemCreatedAtFa;
        TextView tvFreelanceAdCommentItemComment;
        TextView tvFreelanceAdCommentItemCommentMore;
        EditText etFreelanceAdCommentItemReply;
        Button btFreelanceAdCommentItemSubmit;
        CheckBox cbFreelanceAdCommentItemPresentable;
        LinearLayoutCompat llFreelanceAdCommentItemUserContainer;
        CardView cvFreelanceAdCommentItem;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivFreelanceAdCommentItemUserImage = itemView.findViewById(R.id.iv_freelance_ad_comment_item_user_image);
            ivFreelanceAdCommentItemHide = itemView.findViewById(R.id.iv_freelance_ad_comment_item_hide);
            ivFreelanceAdCommentItemReplyClear = itemView.findViewById(R.id.iv_freelance_ad_comment_item_reply_clear);
            tvFreelanceAdCommentItemUserName = itemView.findViewById(R.id.tv_freelance_ad_comment_item_user_name);
            tvFreelanceAdCommentItemCreatedAtFa = itemView.findViewById(R.id.tv_freelance_ad_comment_item_created_at_fa);
            tvFreelanceAdCommentItemComment = itemView.findViewById(R.id.tv_freelance_ad_comment_item_comment);
            tvFreelanceAdCommentItemCommentMore = itemView.findViewById(R.id.tv_freelance_ad_comment_item_comment_more);
            etFreelanceAdCommentItemReply = itemView.findViewById(R.id.et_freelance_ad_comment_item_reply);
            btFreelanceAdCommentItemSubmit = itemView.findViewById(R.id.bt_freelance_ad_comment_item_submit);
            cbFreelanceAdCommentItemPresentable = itemView.findViewById(R.id.cb_freelance_ad_comment_item_presentable);
            llFreelanceAdCommentItemUserContainer = itemView.findViewById(R.id.ll_freelance_ad_comment_item_user_container);
            cvFreelanceAdCommentItem = itemView.findViewById(R.id.cv_freelance_ad_comment_item);

            // Writes the outer adapter's field, not a holder field. Every holder assigns the same
            // preferences file.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        }
    }

    /**
     * Filters by confirmation state only: the query is matched against the words approved and
     * refused, never against the comment text. Per the Filter contract, performFiltering runs off
     * the main thread and publishResults runs on it.
     */
    public class NewFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            Log.d(TAG, "FilterResults charSequence :  " + charSequence);
            filter_is_activated = false;

            // Work on a local copy of the full snapshot. dataList stays bound to the UI thread,
            // and replaceData clears and refills it in place, so it must not be swapped here.
            List<FreelanceAdEvent> source = new ArrayList<>(dataListTemp != null ? dataListTemp : dataList);
            // mFiltered is the shared buffer that publishResults later reads, so it is emptied
            // before refilling.
            mFiltered.clear();
            FilterResults results = new FilterResults();

            // An empty query restores every comment from the full snapshot.
            if(charSequence.length() == 0) {
                mFiltered.addAll(source);
            }
            else {
                // search value to match
                String filterPattern = charSequence.toString().toLowerCase(Locale.ROOT).trim();
                Log.d(TAG, " FilterResults dataList.size() :  " + source.size());
                Log.d(TAG, "FilterResults filterPattern :  " + filterPattern);

                // The test is "pattern contains state word", not the reverse. "approved" keeps
                // confirmed comments, "refused approved" keeps both kinds, and a partial word such
                // as "app" keeps none.
                for (FreelanceAdEvent data : source) {
                    Log.d(TAG, "FilterResults data id:  " + data.getId());
                    String confirmState;
                    // Each comment maps to exactly one state word: confirm true gives approved,
                    // and false gives refused.
                    confirmState = data.getConfirm() ? "approved": "refused";
                    Log.d(TAG, "FilterResults id :  " + data.getId());
                    Log.d(TAG, "FilterResults confirm :  " + data.getConfirm());
                    Log.d(TAG, "FilterResults confirmState :  " + confirmState);
                    // keep the comment when the pattern names its confirmation state
                    if (filterPattern.contains(confirmState.toLowerCase())) {
                        Log.d("FilterResults", "data index :  " + source.indexOf(data));
                        mFiltered.add(data);
                        Log.d("FilterResults", "mFiltered index :  " + mFiltered.indexOf(data));
                    }
                }
            }
            // The result carries the shared buffer itself, not a copy. publishResults reads
            // mFiltered directly rather than filterResults.
            results.values = mFiltered;
            results.count = mFiltered.size();

            Log.d(TAG, "FilterResults results.count :  " + results.count);
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // Copy the full list once, before replaceData first overwrites dataList with the
            // filtered items. Every performFiltering reads from this copy, so each filter runs
            // against all comments and not against the previous result.
            if (dataListTemp == null)
                dataListTemp = new ArrayList<>(dataList);
            Log.d(TAG, "publishResults dataListTemp size:  " + dataListTemp.size());
            filter_is_activated = true;
            // The buffer is a different object from dataList, so clearing dataList inside
            // replaceData does not empty the source of the copy.
            replaceData(mFiltered);
        }
    }

    /**
     * The context must be an AppCompatActivity, since it is cast for preferences and dialogs. A
     * null or empty list is replaced by a new empty list, so dataList is never null after
     * construction.
     */
    public FreelanceAdCommentAdapter(Context mContext,
                                     List<FreelanceAdEvent> dataList,
                                     Returning returning) {

        mFilter = new NewFilter();
        this.mContext = mContext;
        activity = (AppCompatActivity) mContext;
        this.returning = returning;
        // Example: with a 256 MB heap, maxMemory is 262144 KB and cacheSize is 8192.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 32;
        imageCash = new LruCache<>(cacheSize);

        if (dataList != null && !dataList.isEmpty()) {
            this.dataList = dataList;
            size = dataList.size();
        } else {
            this.dataList = new ArrayList<>();
            size = 0;
        }

        // This must run before VolleyService is built. The service receives mResultCallback, which
        // stays null until this call.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        Log.d(TAG, "dataList size:  " + this.dataList.size());
    }


    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Inflated with the parent for layout params but not attached, because RecyclerView
        // attaches rows itself.
        View view = layoutInflater.inflate(R.layout.dialog_item_freelance_ad_comments,
                parent,
                false);

        MyViewHolder viewHolder = new MyViewHolder(view);

        return viewHolder;
    }

    /**
     * Fills one row and wires its listeners. Each listener captures position as it was at bind
     * time and reads dataList at that index when clicked.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        Log.d(TAG, "onBind id :  " + dataList.get(position).getId());
        // Computed once for the row. When it is "-1" and no cached bitmap is used, the avatar
        // comes from the role-based default URLs below.
        String userImagePath = MyConvertors.convertFileNameToUrl(dataList.get(position).getOperator_image());
        String url;

        if (dataList.size() != 0) {

            String operatorImageName = dataList.get(position).getOperator_image();
            // The body is clipped to 50 characters. The more link below appears only when the full
            // text is longer, so a 51-character comment shows it and a 50-character one does not.
            holder.tvFreelanceAdCommentItemComment.setText(MyConvertors.clipText(dataList.get(position).getData(),
                    50));
            holder.etFreelanceAdCommentItemReply.setText(dataList.get(position).getData_comment());
            holder.tvFreelanceAdCommentItemUserName.setText(dataList.get(position).getOperator_name());
            holder.tvFreelanceAdCommentItemCreatedAtFa.setText(dataList.get(position).getCreated_at_fa());
            holder.cbFreelanceAdCommentItemPresentable.setChecked(dataList.get(position).getConfirm());

            if(dataList.get(position).getData().length() > 50)
                holder.tvFreelanceAdCommentItemCommentMore.setVisibility(View.VISIBLE);
            else
                holder.tvFreelanceAdCommentItemCommentMore.setVisibility(View.GONE);

            holder.cbFreelanceAdCommentItemPresentable.setChecked(dataList.get(position).getConfirm());

            // Both lookups use the same id key, so the cached branch below runs only when that id
            // already has a bitmap in imageCash.
            imageBitmap = imageCash.get((int) dataList.get(position).getId());
            userImageBitmap = imageCash.get((int) dataList.get(position).getId());

            // A low-resolution preview at 5% of the target size, loaded from the same url while
            // the full image arrives.
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext)
                    .asDrawable()
                    .sizeMultiplier(0.05F);

            if (userImageBitmap != null) {

                // With a cached bitmap and an operator image name other than "-1", the cached
                // bitmap is shown and nothing is loaded.
                if (!Objects.equals(operatorImageName, "-1")) {
                    holder.ivFreelanceAdCommentItemUserImage.setVisibility(View.VISIBLE);
                    holder.ivFreelanceAdCommentItemUserImage.setImageBitmap(imageBitmap);

                } else {

                    Log.d(TAG, "onBind_freelanceAd userImagePath : " + userImagePath);

                    operatorImageName = dataList.get(position).getOperator_image();

                    if (!Objects.equals(userImagePath, "-1")) {

                        url = "https://service.example/photos/" + userImagePath + "/" + operatorImageName;
                    } else {

                        // default avatar chosen by the logged-in user's role
                        String roleCode = pref.getString("role_code", "21");

                        switch (roleCode) {

                            case "21":
                                url = "https://service.example/photos/FX/users.png";
                                break;

                            case "22":
                                url = "https://service.example/photos/FX/companies.png";
                                break;

                            case "23":
                                url = "https://service.example/photos/FX/charities.png";
                                break;

                            default:
                                url = null;
                                break;
                        }
                    }

                    // Loads at 50 by 50 pixels, center-cropped. DiskCacheStrategy.ALL keeps both
                    // the source data and the resized result in Glide's disk cache.
                    Glide.with(mContext)
                            .load(url)
                            .thumbnail(thumbnailRequest.load(url))
                            .override(50, 50)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(holder.ivFreelanceAdCommentItemUserImage);
                }
            } else {

                Log.d(TAG, "onBind bitmap == null  operatorImageName: " + operatorImageName);
                // Built before the check but only used when userImagePath is not "-1".
                url = "https://service.example/photos/" + userImagePath + "/" + operatorImageName;

                // Without a cached bitmap, a path other than "-1" loads the uploaded photo, and
                // "-1" falls through to the role default.
                if (!Objects.equals(userImagePath, "-1")) {

                    holder.ivFreelanceAdCommentItemUserImage.setVisibility(View.VISIBLE);

                    Glide.with(mContext)
                            .load(url)
                            .thumbnail(thumbnailRequest.load(url))
                            .override(50, 50)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(holder.ivFreelanceAdCommentItemUserImage);
                } else {

                    Log.d(TAG, "onBind_freelanceAd userImagePath : " + userImagePath);

                    operatorImageName = dataList.get(position).getOperator_image();

                    // In this branch userImagePath is already "-1", so the role switch below picks
                    // the url.
                    if (!Objects.equals(userImagePath, "-1")) {

                        url = "https://service.example/photos/" + userImagePath + "/" + operatorImageName;
                    } else {

                        // default avatar chosen by the logged-in user's role
                        String roleCode = pref.getString("role_code", "21");

                        switch (roleCode) {

                            case "21":
                                url = "https://service.example/photos/FX/users.png";
                                break;

                            case "22":
                                url = "https://service.example/photos/FX/companies.png";
                                break;

                            case "23":
                                url = "https://service.example/photos/FX/charities.png";
                                break;

                            default:
                                url = null;
                                break;
                        }
                    }

                    Glide.with(mContext)
                            .load(url)
                            .thumbnail(thumbnailRequest.load(url))
                            .override(50, 50)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(holder.ivFreelanceAdCommentItemUserImage);
                }

            }

            // The box has already toggled when onClick runs, so isChecked gives the new state:
            // checked posts to the confirm endpoint, unchecked to the cancel endpoint. The model's
            // confirm flag is not changed here, so a later rebind sets the box from getConfirm()
            // again.
            holder.cbFreelanceAdCommentItemPresentable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.d(TAG, "ItemPresentable clicked. isChecked? : " + holder.cbFreelanceAdCommentItemPresentable.isChecked());
                    Map<String, String> params = new HashMap<>();
                    params.put("id", "" + dataList.get(position).getId());

                    String url = holder.cbFreelanceAdCommentItemPresentable.isChecked() ? "https://service.example/api/events/confirm_freelanceAd_comment": "https://service.example/api/events/cancel_freelanceAd_comment";
                    mVolleyService.sendVolleyMultiPartRequest(
                            Request.Method.POST,
                            url,
                            null,
                            params,
                            "CONFIRM_CANCEL");

                    // The progress bar stays up until the callback hides it on success or error.
                    new MyErrorController(mContext).showProgressbar();
                }
            });

            // Deletion asks first. Only the yes callable sends the hide request; the no callable
            // returns without doing anything.
            holder.ivFreelanceAdCommentItemHide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyCustomBottomSheet.showYesNo(
                            mContext,
                            "حذف نظر، غیر قابل برگشت است.",
                            "حذف",
                            "انصراف",
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("id", "" + dataList.get(position).getId());

                                    mVolleyService.sendVolleyMultiPartRequest(
                                            Request.Method.POST,
                                            "https://service.example/api/events/hide_freelanceAd_comment_for_operator",
                                            null,
                                            params,
                                            "OPERATOR_HIDDEN");

                                    new MyErrorController(mContext).showProgressbar();
                                    return null;
                                }
                            },
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            }
                    );

                }
            });

            // Clears only the text field; nothing is sent to the server.
            holder.ivFreelanceAdCommentItemReplyClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.etFreelanceAdCommentItemReply.setText("");
                }
            });

            // Opens the full, unclipped comment text that the row truncates at 50 characters.
            holder.tvFreelanceAdCommentItemCommentMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new MyServerMessageController(mContext).showContent(dataList.get(position).getData());
                }
            });

            // Sends whatever is in the reply field, even when it is empty. The "" + prefix turns
            // the Editable into a String.
            holder.btFreelanceAdCommentItemSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", "" + dataList.get(position).getId());
                    params.put("data_comment", "" + holder.etFreelanceAdCommentItemReply.getText());

                    mVolleyService.sendVolleyMultiPartRequest(
                            Request.Method.POST,
                            "https://service.example/api/events/freelanceAd_comment_set_reply",
                            null,
                            params,
                            "SET_REPLY");

                    new MyErrorController(mContext).showProgressbar();
                }
            });

            // Opens the commenter's profile, passing the operator id as a string and the source
            // name the dialog receives under "from".
            holder.llFreelanceAdCommentItemUserContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ProfileShowDialogFragment dialog = new ProfileShowDialogFragment();
                    // The arguments are set just after show(). The show transaction is committed
                    // asynchronously, so the fragment is not yet created when setArguments runs.
                    dialog.show(activity.getSupportFragmentManager(), "ProfileShowFragment");

                    Bundle args = new Bundle();
                    args.putString("user_id", "" + dataList.get(position).getOperator_id());
                    args.putString("from", "freelanceAdComments");
                    dialog.setArguments(args);
                }
            });
        }

    }


    /**
     * Returns the size field rather than dataList.size(); the two agree after the constructor or
     * replaceData.
     */
    @Override
    public int getItemCount() {
        return size;
    }

    /**
     * Uses the comment's id as the row id.
     */
    @Override
    public long getItemId(int position) {
        return dataList.get(position).getId();
    }


    /**
     * Rewrites dataList in place instead of swapping the reference, then notifyDataSetChanged
     * rebinds every visible row. The argument must be a different list from dataList, because
     * dataList is cleared before the copy; passing dataList itself would leave zero rows.
     */
    public void replaceData(List<FreelanceAdEvent> list) {

        Log.d(TAG, "replaceData list.size :  " + list.size());
        dataList.clear();
        dataList.addAll(list);
        size = list.size();
        notifyDataSetChanged();
    }

    /**
     * The last argument of sendVolleyMultiPartRequest comes back as tag and selects the branch
     * here.
     */
    void initVolleyCallback() {
        // One callback serves every request this adapter sends. The tag passed to
        // sendVolleyMultiPartRequest arrives here and selects the reaction, and both the success
        // path and the error path hide the progress bar shown at send time.
        mResultCallback = new MainActivity.VolleyResult() {

            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d(TAG, "notifySuccess : " + response);

                new MyErrorController(mContext).hideProgressbar();
                // A tag other than the three below only hides the progress bar.
                switch (tag) {

                    case "SET_REPLY":

                        Toast.makeText(mContext, "پاسخ شما ثبت شد.", Toast.LENGTH_SHORT).show();
                        returning.return_value("ok");
                        // Rebinds all rows so each checkbox and reply field is refilled from the
                        // model.
                        notifyDataSetChanged();

                        break;

                    case "OPERATOR_HIDDEN":
                    case "CONFIRM_CANCEL":

                        // Hide and confirm-or-cancel share one reaction: report "ok" to the caller
                        // and rebind the rows.
                        returning.return_value("ok");
                        notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
                // Rebind so the checkbox shows the saved state again.
                notifyDataSetChanged();
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {
            }
        };
    }

}
