/*
 * Adapter that feeds a RecyclerView with UserEvent rows; a single usage string, fixed at
 * construction, decides each row's texts, icons, click actions and server calls, for usages such
 * as incoming or outgoing messages, proposals, requests, invites, visits, purchases and sales.
 * bind fills a row by switching on usage, loads its picture with Glide, and sets click listeners
 * that open detail dialog fragments, show full text, edit or hide an event, download an attached
 * file or toggle like and dislike. Every server call goes through one VolleyService, whose answers
 * reach the callback built in initVolleyCallback, where the request tag picks the branch and the
 * caller is told the outcome through Returning strings such as refresh, time_out, no_data and
 * has_data. Click handlers store currentPosition and pbCurrentProgressbar before sending, and the
 * callback reads them back when the answer arrives. The nested Filter swaps dataList for the
 * matching rows while keeping the unfiltered rows in dataListTemp.
 */
package ir.renrevex.main.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.TimeoutError;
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
import ir.renrevex.main.dialogs.HiringRequestDialogFragment;
import ir.renrevex.main.dialogs.HiringShowDialogFragment;
import ir.renrevex.main.dialogs.NeedShowDialogFragment;
import ir.renrevex.main.dialogs.ProfileShowDialogFragment;
import ir.renrevex.main.dialogs.ProjectShowDialogFragment;
import ir.renrevex.main.models.UserEvent;
import ir.renrevex.main.utils.EditTextLinesLimiter;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyFileUtils;
import ir.renrevex.main.utils.MyServerMessageController;
import ir.renrevex.main.utils.NumberTextWatcherForThousand;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * The row count comes from the size field, not from dataList.size(); only the constructor and
 * replaceData assign it, so any other change to dataList has to go through replaceData, or the
 * count and the list drift apart and bind or getItemId index past the end.
 */
public class UserEventAdapter extends RecyclerView.Adapter<UserEventAdapter.MyViewHolder> implements Filterable {

    /**
     * Log tag, also handed to MyErrorController and to the file download helper as the caller's
     * name.
     */
    private final String TAG = "UserEventAdp";

    /**
     * mContext is cast to AppCompatActivity in the constructor and is used for toasts, resources,
     * dialogs and Glide; activity supplies the fragment manager that every detail dialog is shown
     * with.
     */
    Context mContext;
    AppCompatActivity activity;
    /**
     * usage is compared against string literals in bind, in the filter, in every click listener,
     * in hideItem and in the dialog helpers. A value that no switch names leaves the row's views
     * as inflated, gives clicks nothing to do and gives the fallback picture an empty subject
     * name.
     */
    String userId, usage;

    /**
     * The caller's callback. It receives refresh after most successful changes, time_out on a
     * Volley timeout, no_data or has_data after each filter run, ok when the request editor dialog
     * returns, and adapter_return_key after UPDATE_REQUEST.
     */
    Returning returning;

    /** Same as Returning, with its own method name; the result string is passed on unchanged. */
    public interface userEventAdapterCallback extends Returning {
        void firingBack(String result);

        /**
         * Routing return_value through firingBack lets an implementer write only firingBack and
         * still be passed anywhere a Returning is expected, such as this adapter's constructor.
         */
        @Override
        default void return_value(String result) { firingBack(result); }
    }

    /**
     * Holds the result of the latest cache lookup in bind; it is overwritten for each bound row,
     * so it carries no meaning between calls.
     */
    Bitmap bitmap;
    /**
     * Keyed by the event id cast to int. LruCache's default sizeOf counts each entry as one, so
     * cacheSize caps the number of bitmaps rather than their bytes: with a 256 MB heap, maxMemory
     * is 262144 KB and the cap is 8192 entries. A hit in bind sets the bitmap directly and skips
     * the Glide request.
     */
    LruCache<Integer, Bitmap> imageCash;

    /**
     * Opened from the loginSharePref file in each ViewHolder constructor; bind reads
     * default_storage_location from it as the picture host when a row brings no location of its
     * own.
     */
    SharedPreferences pref;

    /**
     * Request code passed with the file chooser intent and checked again in onActivityResult, so
     * other results that reach that activity are ignored.
     */
    private final int PICK_FILE_RESULT_CODE = 120;
    /**
     * Upper bound for a chosen file: 200 × 1024 = 204800 bytes. A file of 204801 bytes or more is
     * rejected.
     */
    final int REQUEST_FILE_MAX_SIZE_BYTE = 200 * 1024;
    /**
     * Returned to the caller after UPDATE_REQUEST succeeds and logged for UPDATE_PROPOSAL; nothing
     * in this adapter assigns it again, so it stays ok.
     */
    String adapter_return_key = "ok";
    /**
     * Row index saved by each click handler before a request goes out. The SET_TARGET_USER_SEEN
     * branch of the callback reads it to check that row's seen flag, so the list still has to hold
     * the same row at that index when the answer arrives.
     */
    int currentPosition;
    /**
     * Progress bar of the latest like or dislike click. The like branches of the callback hide
     * whatever it points to; a new click overwrites it, so an answer hides the bar of the most
     * recent click.
     */
    ProgressBar pbCurrentProgressbar;

    /**
     * dataList is what bind reads and getItemId indexes. dataListTemp stays null until the first
     * filter result is published and from then on holds the unfiltered rows. mFiltered is reused
     * by every filter run: cleared at its start, then copied into dataList by replaceData.
     */
    List<UserEvent> dataList, dataListTemp,mFiltered;
    /**
     * Built by initVolleyCallback; the constructor has to create it before VolleyService, which
     * takes it as its result target.
     */
    MainActivity.VolleyResult mResultCallback;

    /**
     * State of the file picked in the nested chooser activity: its Uri, display name, size in
     * bytes and the TextView that shows name and size. A rejected file resets the Uri to null and
     * clears that TextView.
     */
    Uri selectedRequestFileUri;
    String selectedRequestFileName;
    long selectedRequestFileSize = 0;
    TextView tvRequestFileName;

    /**
     * Single Volley sender for this adapter; each request it sends carries a tag that
     * notifySuccess switches on.
     */
    VolleyService mVolleyService;


    /**
     * Keeps the caller's list object when it has rows and replaces null or an empty list with a
     * fresh ArrayList and a count of zero. It then builds the result callback and the Volley
     * sender in that order.
     */
    public UserEventAdapter(Context context, String userId, String usage, List<UserEvent> dataList, Returning returning) {
        this.mFiltered = new ArrayList<>();
        this.mContext = context;
        this.userId = userId;
        this.usage = usage;
        // Throws ClassCastException when the context is not an AppCompatActivity, for example an
        // application context.
        this.activity = (AppCompatActivity) mContext;
        this.returning = returning;

        // maxMemory is the heap limit in bytes; dividing it by 1024 gives kilobytes, so the int
        // cast holds for any heap below two terabytes. A 256 MB heap gives 262144, and the next
        // line's thirty-second part gives 8192.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 32;
        imageCash = new LruCache<>(cacheSize);

        if (dataList == null || dataList.isEmpty()) {
            this.dataList = new ArrayList<>();
            this.size = 0;
        } else {
            // The caller's list is kept by reference here. replaceData clears and refills it in
            // place, and the caller sees those changes, until publishResults points dataList at a
            // copy.
            this.dataList = dataList;
            this.size = dataList.size();
        }

        // Call Volley
        initVolleyCallback();
        // Set up Volley Service
        mVolleyService = new VolleyService(mResultCallback, mContext);
        Log.d(TAG, "dataList size:  " + this.dataList.size());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View eventItemView = inflater.inflate(R.layout.dialog_item_user_events, parent, false);

        // Return a new holder instance
        return new MyViewHolder(eventItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // bind receives the adapter position at bind time; its click listeners capture that value,
        // so a row that moves without being rebound acts on the index it had when it was bound.
        holder.bind(position);
    }

    /**
     * Item count kept apart from dataList. It has to match dataList.size(), or bind and getItemId
     * read past the list end.
     */
    private int size = 0;

    @Override
    public int getItemCount() {
        return  size;
    }

    @Override
    public long getItemId(int position) {
        // Returns the server id of the event; an index outside dataList throws
        // IndexOutOfBoundsException.
        return dataList.get(position).getId();
    }


    /*=====================
    *  Filter Code
    ======================*/
    public void replaceData(List<UserEvent> list) {
        // Replaces the rows in place and redraws all of them. list must not be dataList itself:
        // clear would empty it before addAll, leaving zero rows. publishResults passes mFiltered,
        // a separate list, so its rows survive the clear.
        Log.d(TAG, "replaceData list.size :  " + list.size());
        dataList.clear();
        dataList.addAll(list);
        size = list.size();
        // Full redraw without item animations, because any number of rows may have changed at
        // once.
        this.notifyDataSetChanged();
    }

    /**
     * One filter object for the adapter's lifetime, handed out by getFilter.
     */
    private final NewFilter mFilter = new NewFilter();

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Cleared when a filter run starts and set once its result has been published, so it is true
     * only from a publish until the next run begins.
     */
    boolean filter_is_activated = false;

    /**
     * performFiltering runs on the Filter worker thread and publishResults on the main thread, so
     * dataList is only swapped in publishResults and the worker only builds mFiltered.
     */
    public class NewFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            Log.d(TAG, "FilterResults filter_check charSequence :  " + charSequence);
            filter_is_activated = false;

            // The snapshot is read as a new copy. dataList itself is only replaced on the main
            // thread, in publishResults.
            List<UserEvent> source = dataList;
            // After the first publish, the source is a copy of the unfiltered snapshot, so each
            // run starts from all rows rather than from the previous result. Example: 10 rows, a
            // run that keeps 3, then a run with another pattern searches all 10 again.
            if (dataListTemp != null) {
                source = new ArrayList<>(dataListTemp);
            }
            // mFiltered is shared with publishResults, which reads the field rather than
            // results.values; clearing it here starts each run empty.
            mFiltered.clear();
            FilterResults results = new FilterResults();

            // An empty constraint restores the full set, which is how a caller removes the filter.
            if (charSequence.length() == 0) {
                mFiltered.addAll(source);

            } else {

                // Lower-cased with Locale.ROOT so the result does not depend on the device
                // language, then trimmed at both ends.
                String filterPattern = charSequence.toString().toLowerCase(Locale.ROOT).trim();
                Log.d(TAG, " FilterResults dataList.size() :  " + source.size());
                Log.d(TAG, "FilterResults filterPattern :  " + filterPattern);
                Log.d(TAG, "FilterResults usage :  " + usage);
                for (UserEvent data : source) {

                    String user;
                    Log.d(TAG, "FilterResults getTarget_seen() :  " + data.getTarget_seen());
                    // Each row gets one of four labels: admin_ when operator_id is 0, user_
                    // otherwise, followed by seen or new from target_seen. Example: operator 15
                    // with target_seen false gives user_new.
                    if (data.getOperator_id() == 0) {
                        if (data.getTarget_seen()) {
                            user = "admin_seen";
                        } else {
                            user = "admin_new";
                        }
                    } else {
                        if (data.getTarget_seen()) {
                            user = "user_seen";
                        } else {
                            user = "user_new";
                        }
                    }
                    Log.d(TAG, "FilterResults user :  " + user);

                    // Message, request, proposal and invite usages match on the label; visit,
                    // bookmark and block match on subject_en. campaign_upload, buy and sale have
                    // no case here, so any non-empty pattern leaves them with zero rows and the
                    // caller receives no_data.
                    switch (usage) {
                        case "input_message":
                        case "output_message":
                        case "input_request":
                        case "output_request":
                        case "input_proposal":
                        case "output_proposal":
                        case "input_hiring_invites":
                        case "output_hiring_invites":
                        case "input_project_invites":
                        case "output_project_invites":
                        case "input_campaign_invites":
                        case "output_campaign_invites":
                        case "input_asset_invites":
                        case "output_asset_invites":
                        case "input_freelanceAd_invites":
                        case "output_freelanceAd_invites":
                        case "input_forum_invites":
                        case "output_forum_invites":
                            // The test is pattern contains label, so one pattern can select
                            // several groups: user_new,admin_new keeps every unseen row whatever
                            // its operator, while user_seen keeps only seen rows with a non-zero
                            // operator.
                            if (filterPattern.contains(user.toLowerCase())) {
                                Log.d("FilterResults", "data index :  " + source.indexOf(data));
                                mFiltered.add(data);
                                Log.d("FilterResults", "mFiltered index :  " + mFiltered.indexOf(data));
                            }
                            break;

                        case "visit":
                        case "bookmark":
                        case "block":
                            // filtered by subject, not by user
                            String subjectEn = data.getSubject_en();
                            // Same containment rule on the subject: a pattern of assets blogs
                            // keeps rows whose subject_en is assets or blogs. subject_en must be
                            // non-null for these usages, since toLowerCase is called on it.
                            if (filterPattern.contains(subjectEn.toLowerCase())) {
                                mFiltered.add(data);
                            }

                    }

                }
            }
            // values and count come from the same shared list.
            results.values = mFiltered;
            results.count = mFiltered.size();
            Log.d(TAG, "FilterResults results.count :  " + results.count);
            // Sent from the worker thread, so the caller's return_value runs off the main thread
            // for these two results and must post to the main thread before touching views.
            if (results.count == 0) {
                returning.return_value("no_data");
            } else {
                returning.return_value("has_data");
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The snapshot has to be taken before replaceData, because replaceData clears dataList
            // in place. dataList is first restored from the previous snapshot as a new copy, which
            // also detaches it from the list handed to the constructor, so this copy is still the
            // unfiltered set and not the filtered rows.
            if (dataListTemp != null) {
                dataList = new ArrayList<>(dataListTemp);
            }
            // Trace: on the first run dataListTemp is null, so the snapshot becomes the full list
            // of, say, 10 rows. On later runs those 10 are first put back into dataList and then
            // copied again, so the snapshot keeps holding all 10 while dataList is refilled with
            // only the matches.
            dataListTemp = new ArrayList<>(dataList);
            Log.d(TAG, "publishResults dataListTemp size:  " + dataListTemp.size());
            filter_is_activated = true;
            // replaceData copies mFiltered into the restored dataList, so the adapter shows the
            // matches while dataListTemp keeps the full set for the next run.
            replaceData(mFiltered);
        }
    }


    /*=====================
    *  Volley Receiver
    ======================*/
    void initVolleyCallback() {
        // Every server answer for this adapter arrives here. The tag sent with each
        // request picks the branch, and unknown tags are ignored.
        mResultCallback = new MainActivity.VolleyResult() {

            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                // The response body is only logged; each branch acts on the tag alone.
                Log.d(TAG, "notifySuccess : " + response);
                switch (tag) {

                    // Shows a toast and asks the caller for a refresh, so the edited price and
                    // text reach the list through a reload rather than through the local rows.
                    case "UPDATE_PROPOSAL":
                        Log.d(TAG, "UPDATE_PROPOSAL  adapter_return_key : " + adapter_return_key);
                        Toast.makeText(mContext, "پیشنهاد، اصلاح شد.", Toast.LENGTH_SHORT).show();
                        returning.return_value("refresh");
                        break;

                    // Unlike the proposal branch, this one passes adapter_return_key, which is ok
                    // here, to the caller.
                    case "UPDATE_REQUEST":
                        Toast.makeText(mContext, "درخواست، اصلاح شد.", Toast.LENGTH_SHORT).show();
                        returning.return_value(adapter_return_key);
                        break;

                    case "UPDATE_MESSAGE_CONTENT":
                        Toast.makeText(mContext, "پیام اصلاح شد.", Toast.LENGTH_SHORT).show();
                        returning.return_value("refresh");
                        break;

                    // Asks for a refresh only while the local row at currentPosition still has
                    // target_seen false; a row already seen is left as it is, which spares a
                    // reload when a seen item is opened again.
                    case "SET_TARGET_USER_SEEN":
                        if (!dataList.get(currentPosition).getTarget_seen()) {
                            returning.return_value("refresh");
                        }
                        break;

                    // dataList is not changed here; notifyDataSetChanged rebinds the same rows,
                    // and the hidden row goes away only when the caller reloads in answer to
                    // refresh.
                    case "HIDE_EVENT":
                        Log.d(TAG, "notifySuccess HIDDEN id :" + response);
                        returning.return_value("refresh");
                        notifyDataSetChanged();
                        break;

                    // Dislike clicks send CONFIRM_LIKE or CANCEL_LIKE as their tags, so their
                    // answers end in these branches too. The spinner recorded by the click is
                    // hidden and the caller is asked to reload, from which bind redraws the icon
                    // pair.
                    case "CONFIRM_LIKE":
                    case "CONFIRM_DISLIKE":
                        Log.d(TAG, "notifySuccess " + tag + " response " + response);
                        pbCurrentProgressbar.setVisibility(View.INVISIBLE);
                        returning.return_value("refresh");
                        break;

                    // Same handling for cancels: hide the recorded spinner, then ask for a
                    // refresh.
                    case "CANCEL_LIKE":
                    case "CANCEL_DISLIKE":
                        Log.d(TAG, "notifySuccess " + tag + " response " + response);
                        pbCurrentProgressbar.setVisibility(View.INVISIBLE);
                        returning.return_value("refresh");
                        break;

                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                if (error instanceof TimeoutError) {
                    returning.return_value("time_out");
                } else {
                    Log.d(TAG, "notifyError showVolleyErrorPage command");
                    new MyErrorController(mContext).showVolleyErrorPage(error, TAG);
                }
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }
        };
    }


    /*=====================
    *  ViewHolder
    ======================*/
    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views of one row; the four like and dislike icons are shown as on and off pairs by bind
         * for buy rows.
         */
        ImageView ivUserEventsItemImage, ivUserEventsItemVerified, ivUserEventsItemHide
                , ivUserEventsItemEdit, ivUserEventsItemSeen, ivUserEventsItemLikeIsOn
                , ivUserEventsItemLikeIsOff, ivUserEventsItemDislikeIsOn
                , ivUserEventsItemDislikeIsOff;

        /**
         * Action strips: download is shown only for request rows that carry a file name, like only
         * for buy rows, and dislike is hidden in every branch of bind.
         */
        LinearLayoutCompat llUserEventsItemDownload, llUserEventsItemLike, llUserEventsItemDislike;
        /**
         * Spinners shown in place of a like or dislike icon while its request runs.
         */
        ProgressBar pbUserEventsItemLikeProgressbar, pbUserEventsItemDislikeProgressbar;

        TextView tvUserEventsItemHeader1, tvUserEventsItemHeader2, tvUserEventsItemTitle
                , tvUserEventsItemContent, tvUserEventsItemSubTitle
                , tvUserEventsItemNew;

        /**
         * Card around the row; only sale and buy rows react to a tap on it.
         */
        CardView cvUserEventsItem;
        /**
         * Captured from the freshly inflated content view so bind can undo the accent colour that
         * incoming invite rows with a comment set; without the reset a recycled holder would keep
         * the accent on rows that have no comment.
         */
        ColorStateList defaultContentColors;

        public MyViewHolder(@NonNull View eventItemView) {
            super(eventItemView);

            ivUserEventsItemImage = eventItemView.findViewById(R.id.iv_user_events_item_image);
            ivUserEventsItemHide = eventItemView.findViewById(R.id.iv_user_events_item_hide);
            ivUserEventsItemEdit = eventItemView.findViewById(R.id.iv_user_events_item_edit);
            ivUserEventsItemSeen = eventItemView.findViewById(R.id.iv_user_events_item_seen);

            llUserEventsItemLike = eventItemView.findViewById(R.id.ll_user_events_item_like);
            ivUserEventsItemLikeIsOn = eventItemView.findViewById(R.id.iv_user_events_item_like_is_on);
            ivUserEventsItemLikeIsOff = eventItemView.findViewById(R.id.iv_user_events_item_like_is_off);
            pbUserEventsItemLikeProgressbar = eventItemView.findViewById(R.id.pb_user_events_item_like_progressbar);
            llUserEventsItemDislike = eventItemView.findViewById(R.id.ll_user_events_item_dislike);
            ivUserEventsItemDislikeIsOn = eventItemView.findViewById(R.id.iv_user_events_item_dislike_is_on);
            ivUserEventsItemDislikeIsOff = eventItemView.findViewById(R.id.iv_user_events_item_dislike_is_off);
            pbUserEventsItemDislikeProgressbar = eventItemView.findViewById(R.id.pb_user_events_item_dislike_progressbar);

            llUserEventsItemDownload = eventItemView.findViewById(R.id.ll_user_events_item_download);
            tvUserEventsItemHeader1 = eventItemView.findViewById(R.id.tv_user_events_item_header_1);
            tvUserEventsItemHeader2 = eventItemView.findViewById(R.id.tv_user_events_item_header_2);
            tvUserEventsItemTitle = eventItemView.findViewById(R.id.tv_user_events_item_title);
            tvUserEventsItemContent = eventItemView.findViewById(R.id.tv_user_events_item_content);
            tvUserEventsItemSubTitle = eventItemView.findViewById(R.id.tv_user_events_item_subTitle);
            tvUserEventsItemNew = eventItemView.findViewById(R.id.tv_user_events_item_new);
            cvUserEventsItem = eventItemView.findViewById(R.id.cv_user_events_item);
            defaultContentColors = tvUserEventsItemContent.getTextColors();

            // Each holder opens the same preference file into the shared adapter field, so pref is
            // ready as soon as the first holder exists, before any bind reads it.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        }

        /**
         * Fills one row. It clips texts, lets a usage switch set headers, title, content,
         * subtitle, badges and action strips, chooses and loads the picture, then sets listeners
         * that capture position. Because usage is fixed per adapter, every row takes the same
         * branch, so a view hidden by that branch stays hidden on all rows.
         */
        private void bind(int position) {

            Log.d(TAG, "onBind usage :  " + usage);
            Log.d(TAG, "onBind getSubject_en :  " + dataList.get(position).getSubject_en());
            Log.d(TAG, "onBind id :  " + dataList.get(position).getId());
            Log.d(TAG, "onBind data :  " + dataList.get(position).getData());
            Log.d(TAG, "onBind data_comment :  " + dataList.get(position).getData_comment());

            Resources res = mContext.getResources();
            String imageSubject;
            // Default host for pictures; outgoing and several other branches replace it with the
            // row's own image location.
            String imageLocation = pref.getString("default_storage_location", "app-host.example");

            if (dataList.size() != 0) {
                String operator_picture = "";
                // All clips are computed for every row, though a branch reads at most two of them;
                // the comment clip uses clipTextWithContinue with 10, the introductions clipText
                // with 20.
                String clippedComment_message = MyConvertors.clipTextWithContinue(dataList.get(position).getData_comment(), 10);
                String clippedIntroduction = MyConvertors.clipText(dataList.get(position).getIntroduction(), 20);
                String clippedAsset_introduction = MyConvertors.clipText(dataList.get(position).getOperator_asset_introduction(), 20);
                String clippedFreelanceAd_introduction = MyConvertors.clipText(dataList.get(position).getOperator_freelanceAd_introduction(), 20);
                String clippedProject_introduction = MyConvertors.clipText(dataList.get(position).getOperator_project_introduction(), 20);
                String clippedHiring_introduction = MyConvertors.clipText(dataList.get(position).getOperator_hiring_introduction(), 20);
                String clippedCampaign_introduction = MyConvertors.clipText(dataList.get(position).getOperator_campaign_introduction(), 20);
                String clippedForum_introduction = MyConvertors.clipText(dataList.get(position).getOperator_forum_introduction(), 20);

                Log.d(TAG, "onBind clippedComment_message :  " + clippedComment_message);
                Log.d(TAG, "onBind clippedAsset_introduction :  " + clippedAsset_introduction);
                Log.d(TAG, "onBind clippedFreelanceAd_introduction :  " + clippedFreelanceAd_introduction);
                Log.d(TAG, "onBind clippedProject_introduction :  " + clippedProject_introduction);
                Log.d(TAG, "onBind clippedHiring_introduction :  " + clippedHiring_introduction);
                Log.d(TAG, "onBind clippedCampaign_introduction :  " + clippedCampaign_introduction);
                Log.d(TAG, "onBind clippedForum_introduction :  " + clippedForum_introduction);

                // Reset first, because only some incoming invite rows change the colour further
                // down.
                tvUserEventsItemContent.setTextColor(defaultContentColors);
                // Pattern across branches: incoming usages show the sender from operator fields
                // and a new badge while target_seen is false; outgoing usages show the receiver
                // from target fields, no badge, and a seen icon once target_seen is true.
                switch (usage) {
                    case "input_message":
                        /****************************** USERS ************************/
                        operator_picture = dataList.get(position).getOperator_image();
                        imageLocation = pref.getString("default_storage_location", "app-host.example");
                        ivUserEventsItemEdit.setVisibility(View.GONE);
                        tvUserEventsItemTitle.setVisibility(View.GONE);
                        tvUserEventsItemHeader1.setText("فرستنده : ");
                        tvUserEventsItemHeader2.setText(dataList.get(position).getOperator_name());

                        // The message body comes from data and is clipped with 20, not from
                        // data_comment as in the request and proposal branches.
                        String clippedMessage = MyConvertors.clipTextWithContinue(dataList.get(position).getData(), 20);
                        tvUserEventsItemContent.setText(clippedMessage);
                        tvUserEventsItemSubTitle.setText(dataList.get(position).getCreated_at_fa());
                        if (dataList.get(position).getTarget_seen()) {
                            tvUserEventsItemNew.setVisibility(View.GONE);
                        } else {
                            tvUserEventsItemNew.setVisibility(View.VISIBLE);
                        }
                        ivUserEventsItemSeen.setVisibility(View.GONE);
                        llUserEventsItemDownload.setVisibility(View.GONE);
                        llUserEventsItemLike.setVisibility(View.GONE);
                        llUserEventsItemDislike.setVisibility(View.GONE);
                        break;
                    case "output_message":
                        /****************************** USERS ************************/
                        operator_picture = dataList.get(position).getTarget_image();
                        imageLocation = dataList.get(position).getTarget_image_location();
                        ivUserEventsItemEdit.setVisibility(View.GONE);
                        tvUserEventsItemTitle.setVisibility(View.GONE);
                        tvUserEventsItemHeader1.setText("گیرنده : ");
                        tvUserEventsItemHeader2.setText(dataList.get(position).getTarget_user_name());

                        String clippedMessageOut = MyConvertors.clipTextWithContinue(dataList.get(position).getData(), 20);
                        tvUserEventsItemContent.setText(clippedMessageOut);
                        tvUserEventsItemSubTitle.setText(dataList.get(position).getCreated_at_fa());
                        tvUserEventsItemNew.setVisibility(View.GONE);
                        if (dataList.get(position).getTarget_seen()) {
                            ivUserEventsItemSeen.setVisibility(View.VISIBLE);

                        } else {
                            ivUserEventsItemSeen.setVisibility(View.GONE);

                        }
                        llUserEventsItemDownload.setVisibility(View.GONE);
                        llUserEventsItemLike.setVisibility(View.GONE);
                        llUserEventsItemDislike.setVisibility(View.GONE);
                        break;
                    case "input_proposal":
                        /****************************** USERS ************************/
                        operator_picture = dataList.get(position).getOperator_image();
                        imageLocation = pref.getString("default_storage_location", "app-host.example");
                        ivUserEventsItemEdit.setVisibility(View.GONE);
                        tvUserEventsItemHeader1.setText("فرستنده : ");
                        tvUserEventsItemHeader2.setText(dataList.get(position).getOperator_name());

                        tvUserEventsItemTitle.setText("عنوان پروژه : " + clippedIntroduction);
                        String clippedProposal = MyConvertors.clipTextWithContinue(dataList.get(position).getData_comment(), 20);
                        // For proposal rows data must hold an integer: it is parsed, grouped by
                        // %,d with the default locale's separators and passed through enToFa.
                        // Example: 1500000 becomes 1,500,000 before the digit conversion; a
                        // non-numeric value throws NumberFormatException during bind.
                        String clippedPrice = MyConvertors.enToFa(String.format("%,d", Integer.parseInt(dataList.get(position).getData())));

                        tvUserEventsItemContent.setText("پیشنهاد : " + clippedPrice + " تومان \n" + clippedProposal);
                        tvUserEventsItemSubTitle.setText(dataList.get(position).getCreated_at_fa());
                        if (dataList.get(position).getTarget_seen()) {
                            tvUserEventsItemNew.setVisibility(View.GONE);
                        } else {
                            tvUserEventsItemNew.setVisibility(View.VISIBLE);
                        }
                        ivUserEventsItemSeen.setVisibility(View.GONE);
                        llUserEventsItemDownload.setVisibility(View.GONE);
                        llUserEventsItemLike.setVisibility(View.GONE);
                        llUserEventsItemDislike.setVisibility(View.GONE);
                        break;
                    case "output_proposal":
                        /****************************** USERS ************************/
                        operator_picture = dataList.get(position).getTarget_image();
                        imageLocation = dataList.get(position).getTarget_image_location();
                        // The edit icon is made visible only in this branch.
                        ivUserEventsItemEdit.setVisibility(View.VISIBLE);
                        tvUserEventsItemHeader1.setText("گیرنده : ");
                        tvUserEventsItemHeader2.setText(dataList.get(position).getTarget_user_name());

                        tvUserEventsItemTitle.setText("عنوان پروژه : " + clippedIntroduction);
                        String clippedProposalOut = MyConvertors.clipTextWithContinue(dataList.get(position).getData_comment(), 20);
                        String clippedPriceOut = MyConvertors.enToFa(String.format("%,d", Integer.parseInt(dataList.get(position).getData())));

                        tvUserEventsItemContent.setText("پیشنهاد : " + clippedPriceOut + " تومان \n" + clippedProposalOut);
                        tvUserEventsItemSubTitle.setText(dataList.get(position).getCreated_at_fa());
                        tvUserEventsItemNew.setVisibility(View.GONE);
                        if (dataList.get(position).getTarget_seen()) {
                            ivUserEventsItemSeen.setVisibility(View.VISIBLE);

                        } else {
                            ivUserEventsItemSeen.setVisibility(View.GONE);
                        }
                        llUserEventsItemDownload.setVisibility(View.GONE);
                        llUserEventsItemLike.setVisibility(View.GONE);
                        llUserEventsItemDislike.setVisibility(View.GONE);
                        break;
                    case "input_request":
                        /****************************** USERS ************************/
                        operator_picture = dataList.get(position).getOperator_image();
                        imageLocation = pref.getString("default_storage_location", "app-host.example");
                        ivUserEventsItemEdit.setVisibility(View.GONE);
                        tvUserEventsItemHeader1.setText("فرستنده : ");
                        tvUserEventsItemHeader2.setText(dataList.get(position).getOperator_name());

                        tvUserEventsItemTitle.setText("عنوان آگهی : " + clippedIntroduction);
                        String clippedRequest = MyConvertors.clipTextWithContinue(dataList.get(position).getData_comment(), 20);
                        tvUserEventsItemContent.setText("متن درخواست : \n" + clippedRequest);
                        tvUserEventsItemSubTitle.setText(dataList.get(position).getCreated_at_fa());
                        if (dataList.get(position).getTarget_seen()) {
                            tvUserEventsItemNew.setVisibility(View.GONE);
                        } else {
                            tvUserEventsItemNew.setVisibility(View.VISIBLE);
                        }
                        ivUserEventsItemSeen.setVisibility(View.GONE);
                        // A dot in data marks it as an attached file name, the same test
                        // downloadHiringRequestFile applies; without one the download strip is
                        // hidden.
                        if (dataList.get(position).getData().contains(".")) {
                            llUserEventsItemDownload.setVisibility(View.VISIBLE);
                        } else {
                            llUserEventsItemDownload.setVisibility(View.GONE);
                        }
                        llUserEventsItemLike.setVisibility(View.GONE);
                        llUserEventsItemDislike.setVisibility(View.GONE);
                        break;
                    case "output_request":
                        /****************************** USERS ************************/
                        operator_picture = dataList.get(position).getTarget_image();
                        imageLocation = dataList.get(position).getTarget_image_location();
                        ivUserEventsItemEdit.setVisibility(View.GONE);
                        tvUserEventsItemHeader1.setText("گیرنده : ");
                        tvUserEventsItemHeader2.setText(dataList.get(position).getTarget_user_name());

                        tvUserEventsItemTitle.setText("عنوان آگهی : " + clippedIntroduction);
                        String clippedRequestOut = MyConvertors.clipTextWithContinue(dataList.get(position).getData_comment(), 20);
                        tvUserEventsItemContent.setText("متن درخواست : \n" + clippedRequestOut);
                        tvUserEventsItemSubTitle.setText(dataList.get(position).getCreated_at_fa());
                        tvUserEventsItemNew.setVisibility(View.GONE);
                        if (dataList.get(position).getTarget_seen()) {
                            ivUserEventsItemSeen.setVisibility(View.VISIBLE);

                        } else {
                            ivUserEventsItemSeen.setVisibility(View.GONE);

                        }
                        if (dataList.get(position).getData().contains(".")) {
                            llUserEventsItemDownload.setVisibility(View.VISIBLE);
                        } else {
                            llUserEventsItemDownload.setVisibility(View.GONE);
                        }
                        llUserEventsItemLike.setVisibility(View.GONE);
                        llUserEventsItemDislike.setVisibility(View.GONE);
                        break;
                    case "input_hiring_invites":
                        /****************************** HIRING ************************/
                        operator_picture = dataList.get(position).getOperator_hiring_image();
                        imageLocation = pref.getString("default_storage_location", "app-host.example");
                        ivUserEventsItemEdit.setVisibility(View.GONE);
                        tvUserEventsItemHeader1.setText("فرستنده : ");
                        tvUserEventsItemHeader2.setText(dataList.get(position).getOperator_name());
                        tvUserEventsItemTitle.setVisibility(View.GONE);
                        // Invite rows show the invite comment when its clip is not the empty
                        // string, in the accent colour for incoming invites, and otherwise the
                        // clipped operator introduction that matches the invite kind.
                        if (!Objects.equals(clippedComment_message, "")) {
                            tvUserEventsItemContent.setTextColor(res.getColor(R.color.app_fourth_color));
                            tvUserEventsItemContent.setText(clippedComment_message);
                        } else {
                            tvUserEventsItemContent.setText(clippedHiring_introduction);
                        }
                        tvUserEventsItemSubTitle.setText(dataList.get(position).getCreated_at_fa());
                        if (dataList.get(position).getTarget_seen()) {
                            tvUserEventsItemNew.setVisibility(View.GONE);
                        } else {
                            tvUserEventsItemNew.setVisibility(View.VISIBLE);
                        }
                        ivUserEventsItemSeen.setVisibility(View.GONE);
                        llUserEventsItemDownload.setVisibility(View.GONE);
                        llUserEventsItemLike.setVisibility(View.GONE);
                        llUserEventsItemDislike.setVisibility(View.GONE);
                        break;
                    case "output_hiring_invites":
                        /****************************** HIRING ************************/
                        operator_picture = dataList.get(position).getOperator_hiring_image();
                        imageLocation = pref.getString("default_storage_location", "app-host.example");
                        ivUserEventsItemEdit.setVisibility(View.GONE);
                        tvUserEventsItemHeader1.setText("گیرنده : ");
                        tvUserEventsItemHeader2.setText(dataList.get(position).getTarget_user_name());
                        tvUserEventsItemTitle.setVisibility(View.GONE);
                        // Outgoing invites show the same choice of text without the accent colour,
                        // which the reset above has already removed.
                        if (!Objects.equals(clippedComment_message, "")) {
                            tvUserEventsItemContent.setText(clippedComment_message);
                        } else {
                            tvUserEventsItemContent.setText(clippedHiring_introduction);
                        }
                        tvUserEventsItemSubTitle.setText(dataList.get(position).getCreated_at_fa());
                        tvUserEventsItemNew.setVisibility(View.GONE);
                        if (dataList.get(position).getTarget_seen()) {
                            ivUserEventsItemSeen.setVisibility(View.VISIBLE);
                        } else {
                            ivUserEventsItemSeen.setVisibility(View.GONE);
                        }
                        llUserEventsItemDownload.setVisibility(View.GONE);
                        llUserEventsItemLike.setVisibility(View.GONE);
                        llUserEventsItemDislike.setVisibility(View.GONE);
                        break;
                    // Campaign uploads have no sender or receiver, so both headers are blanked and
                    // the content is the clipped introduction.
                    case "campaign_upload":
                        /****************************** CHARITIES ************************/
                        operator_picture = dataList.get(position).getTarget_image();
                        imageLocation = dataList.get(position).getTarget_image_location();
                        ivUserEventsItemEdit.setVisibility(View.GONE);
                        tvUserEventsItemHeader1.setText("");
                        tvUserEventsItemHeader2.setText("");
                        tvUserEventsItemTitle.setVisibility(View.GONE);
                        tvUserEventsItemContent.setText(clippedIntroduction);
                        tvUserEventsItemSubTitle.setText(dataList.get(position).getCreated_at_fa());
                        tvUserEventsItemNew.setVisibility(View.GONE);
                        ivUserEventsItemSeen.setVisibility(View.GONE);
                        llUserEventsItemDownload.setVisibility(View.GONE);
                        llUserEventsItemLike.setVisibility(View.GONE);
                        llUserEventsItemDislike.setVisibility(View.GONE);
                        break;
                    case "input_campaign_invites":
                        /****************************** CHARITIES ************************/
                        operator_picture = dataList.get(position).getOperator_campaign_image();
                        imageLocation = pref.getString("default_storage_location", "app-host.example");
                        ivUserEventsItemEdit.setVisibility(View.GONE);
                        tvUserEventsItemHeader1.setText("فرستنده : ");
                        tvUserEventsItemHeader2.setText(dataList.get(position).getOperator_name());
                        tvUserEventsItemTitle.setVisibility(View.GONE);
                        if (!Objects.equals(clippedComment_message, "")) {
                            tvUserEventsItemContent.setTextColor(res.getColor(R.color.app_fourth_color));
                            tvUserEventsItemContent.setText(clippedComment_message);
                        } else {
                            tvUserEventsItemContent.setText(clippedCampaign_introduction);
                        }
                        tvUserEventsItemSubTitle.setText(dataList.get(position).getCreated_at_fa());

                        if (dataList.get(position).getTarget_seen()) {
                            tvUserEventsItemNew.setVisibility(View.GONE);
                        } else {
                            tvUserEventsItemNew.setVisibility(View.VISIBLE);
                        }
                        ivUserEventsItemSeen.setVisibility(View.GONE);
                        llUserEventsItemDownload.setVisibility(View.GONE);
                        llUserEventsItemLike.setVisibility(View.GONE);
                        llUserEventsItemDislike.setVisibility(View.GONE);
                        break;
                    case "output_campaign_invites":
                        /****************************** CHARITIES ************************/
                        operator_picture = dataList.get(position).getOperator_campaign_image();
                        imageLocation = pref.getString("default_storage_location", "app-host.example");
                        ivUserEventsItemEdit.setVisibility(View.GONE);
                        tvUserEventsItemHeader1.setText("گیرنده : ");
                        tvUserEventsItemHeader2.setText(dataList.get(position).getTarget_user_name());
                        tvUserEventsItemTitle.setVisibility(View.GONE);
                        if (!Objects.equals(clippedComment_message, "")) {
                            tvUserEventsItemContent.setText(clippedComment_message);
                        } else {
                            tvUserEventsItemContent.setText(clippedCampaign_introduction);
                        }
                        tvUserEventsItemSubTitle.setText(dataList.get(position).getCreated_at_fa());
                        tvUserEventsItemNew.setVisibility(View.GONE);
                        if (dataList.get(position).getTarget_seen()) {
                            ivUserEventsItemSeen.setVisibility(View.VISIBLE);
                        } else {
                            ivUserEventsItemSeen.setVisibility(View.GONE);
                        }
                        llUserEventsItemDownload.setVisibility(View.GONE);
                        llUserEventsItemLike.setVisibility(View.GONE);
                        llUserEventsItemDislike.setVisibility(View.GONE);
                        break;
                    case "input_asset_invites":
                        /****************************** ASSET ************************/
                        operator_picture = dataList.get(position).getOperator_asset_image();
                        imageLocation = pref.getString("default_storage_location", "app-host.example");
                        ivUserEventsItemEdit.setVisibility(View.GONE);
                        tvUserEventsItemHeader1.setText("فرستنده : ");
                        tvUserEventsItemHeader2.setText(dataList.get(position).getOperator_name());
                        tvUserEventsItemTitle.setVisibility(View.GONE);
                        if (!Objects.equals(clippedComment_message, "")) {
                            tvUserEventsItemContent.setTextColor(res.getColor(R.color.app_fourth_color));
                            tvUserEventsItemContent.setText(clippedComment_message);
                        } else {
                            tvUserEventsItemContent.setText(clippedAsset_introduction);
                        }
                        tvUserEventsItemSubTitle.setText(dataList.get(position).getCreated_at_fa());
                        if (dataList.get(position).getTarget_seen()) {
                            tvUserEventsItemNew.setVisibility(View.GONE);
                        } else {
                            tvUserEventsItemNew.setVisibility(View.VISIBLE);
                        }
                        ivUserEventsItemSeen.setVisibility(View.GONE);
                        llUserEventsItemDownload.setVisibility(View.GONE);
                        llUserEventsItemLike.setVisibility(View.GONE);
                        llUserEventsItemDislike.setVisibility(View.GONE);
                        break;
                    case "output_asset_invites":
                        /****************************** ASSET ************************/
                        operator_picture = dataList.get(position).getOperator_asset_image();
                        imageLocation = pref.getString("default_storage_location", "app-host.example");
                        ivUserEventsItemEdit.setVisibility(View.GONE);
                        tvUserEventsItemHeader1.setText("گیرنده : ");
                        tvUserEventsItemHeader2.setText(dataList.get(position).getTarget_user_name());
                        tvUserEventsItemTitle.setVisibility(View.GONE);
                        if (!Objects.equals(clippedComment_message, "")) {
                            tvUserEventsItemContent.setText(clippedComment_message);
                        } else {
                            tvUserEventsItemContent.setText(clippedAsset_introduction);
                        }
                        tvUserEventsItemSubTitle.setText(dataList.get(position).getCreated_at_fa());
                        tvUserEventsItemNew.setVisibility(View.GONE);
                        if (dataList.get(position).getTarget_seen()) {
                            ivUserEventsItemSeen.setVisibility(View.VISIBLE);
                        } else {
                            ivUserEventsItemSeen.setVisibility(View.GONE);
                        }
                        llUserEventsItemDownload.setVisibility(View.GONE);
                        llUserEventsItemLike.setVisibility(View.GONE);
                        llUserEventsItemDislike.setVisibility(View.GONE);
                        break;
                    case "input_forum_invites":
                        /****************************** FORUM ************************/
                        operator_picture = dataList.get(position).getOperator_forum_image();
                        imageLocation = pref.getString("default_storage_location", "app-host.example");
                        ivUserEventsItemEdit.setVisibility(View.GONE);
                        tvUserEventsItemHeader1.setText("فرستنده : ");
                        tvUserEventsItemHeader2.setText(dataList.get(position).getOperator_name());
                        tvUserEventsItemTitle.setVisibility(View.GONE);
                        if (!Objects.equals(clippedComment_message, "")) {
                            tvUserEventsItemContent.setTextColor(res.getColor(R.color.app_fourth_color));
                            tvUserEventsItemContent.setText(clippedComment_message);
                        } else {
                            tvUserEventsItemContent.setText(clippedForum_introduction);
                        }
                        tvUserEventsItemSubTitle.setText(dataList.get(position).getCreated_at_fa());
                        if (dataList.get(position).getTarget_seen()) {
                            tvUserEventsItemNew.setVisibility(View.GONE);
                        } else {
                            tvUserEventsItemNew.setVisibility(View.VISIBLE);
                        }
                        ivUserEventsItemSeen.setVisibility(View.GONE);
                        llUserEventsItemDownload.setVisibility(View.GONE);
                        llUserEventsItemLike.setVisibility(View.GONE);
                        llUserEventsItemDislike.setVisibility(View.GONE);
                        break;
                    case "output_forum_invites":
                        /****************************** FORUM ************************/
                        operator_picture = dataList.get(position).getOperator_forum_image();
                        imageLocation = pref.getString("default_storage_location", "app-host.example");
                        ivUserEventsItemEdit.setVisibility(View.GONE);
                        tvUserEventsItemHeader1.setText("گیرنده : ");
                        tvUserEventsItemHeader2.setText(dataList.get(position).getTarget_user_name());
                        tvUserEventsItemTitle.setVisibility(View.GONE);
                        if (!Objects.equals(clippedComment_message, "")) {
                            tvUserEventsItemContent.setText(clippedComment_message);
                        } else {
                            tvUserEventsItemContent.setText(clippedForum_introduction);
                        }
                        tvUserEventsItemSubTitle.setText(dataList.get(position).getCreated_at_fa());
                        tvUserEventsItemNew.setVisibility(View.GONE);
                        if (dataList.get(position).getTarget_seen()) {
                            ivUserEventsItemSeen.setVisibility(View.VISIBLE);
                        } else {
                            ivUserEventsItemSeen.setVisibility(View.GONE);
                        }
                        llUserEventsItemDownload.setVisibility(View.GONE);
                        llUserEventsItemLike.setVisibility(View.GONE);
                        llUserEventsItemDislike.setVisibility(View.GONE);
                        break;
                    case "input_project_invites":
                        /****************************** PROJECT ************************/
                        operator_picture = dataList.get(position).getOperator_project_image();
                        imageLocation = pref.getString("default_storage_location", "app-host.example");
                        ivUserEventsItemEdit.setVisibility(View.GONE);
                        tvUserEventsItemHeader1.setText("فرستنده : ");
                        tvUserEventsItemHeader2.setText(dataList.get(position).getOperator_name());
                        tvUserEventsItemTitle.setVisibility(View.GONE);
                        if (!Objects.equals(clippedComment_message, "")) {
                            tvUserEventsItemContent.setTextColor(res.getColor(R.color.app_fourth_color));
                            tvUserEventsItemContent.setText(clippedComment_message);
                        } else {
                            tvUserEventsItemContent.setText(clippedProject_introduction);
                        }
                        tvUserEventsItemSubTitle.setText(dataList.get(position).getCreated_at_fa());
                        if (dataList.get(position).getTarget_seen()) {
                            tvUserEventsItemNew.setVisibility(View.GONE);
                        } else {
                            tvUserEventsItemNew.setVisibility(View.VISIBLE);
                        }
                        ivUserEventsItemSeen.setVisibility(View.GONE);
                        llUserEventsItemDownload.setVisibility(View.GONE);
                        llUserEventsItemLike.setVisibility(View.GONE);
                        llUserEventsItemDislike.setVisibility(View.GONE);
                        break;
                    case "output_project_invites":
                        /****************************** PROJECT ************************/
                        operator_picture = dataList.get(position).getOperator_project_image();
                        imageLocation = pref.getString("default_storage_location", "app-host.example");
                        ivUserEventsItemEdit.setVisibility(View.GONE);
                        tvUserEventsItemHeader1.setText("گیرنده : ");
                        tvUserEventsItemHeader2.setText(dataList.get(position).getTarget_user_name());
                        tvUserEventsItemTitle.setVisibility(View.GONE);
                        if (!Objects.equals(clippedComment_message, "")) {
                            tvUserEventsItemContent.setText(clippedComment_message);
                        } else {
                            tvUserEventsItemContent.setText(clippedProject_introduction);
                        }
                        tvUserEventsItemSubTitle.setText(dataList.get(position).getCreated_at_fa());
                        tvUserEventsItemNew.setVisibility(View.GONE);
                        if (dataList.get(position).getTarget_seen()) {
                            ivUserEventsItemSeen.setVisibility(View.VISIBLE);
                        } else {
                            ivUserEventsItemSeen.setVisibility(View.GONE);
                        }
                        llUserEventsItemDownload.setVisibility(View.GONE);
                        llUserEventsItemLike.setVisibility(View.GONE);
                        llUserEventsItemDislike.setVisibility(View.GONE);
                        break;
                    case "input_freelanceAd_invites":
                        /****************************** FREELANCE-AD ************************/
                        operator_picture = dataList.get(position).getOperator_freelanceAd_image();
                        imageLocation = pref.getString("default_storage_location", "app-host.example");
                        ivUserEventsItemEdit.setVisibility(View.GONE);
                        tvUserEventsItemHeader1.setText("فرستنده : ");
                        tvUserEventsItemHeader2.setText(dataList.get(position).getOperator_name());
                        tvUserEventsItemTitle.setVisibility(View.GONE);
                        if (!Objects.equals(clippedComment_message, "")) {
                            tvUserEventsItemContent.setTextColor(res.getColor(R.color.app_fourth_color));
                            tvUserEventsItemContent.setText(clippedComment_message);
                        } else {
                            tvUserEventsItemContent.setText(clippedFreelanceAd_introduction);
                        }
                        tvUserEventsItemSubTitle.setText(dataList.get(position).getCreated_at_fa());
                        if (dataList.get(position).getTarget_seen()) {
                            tvUserEventsItemNew.setVisibility(View.GONE);
                        } else {
                            tvUserEventsItemNew.setVisibility(View.VISIBLE);
                        }
                        ivUserEventsItemSeen.setVisibility(View.GONE);
                        llUserEventsItemDownload.setVisibility(View.GONE);
                        llUserEventsItemLike.setVisibility(View.GONE);
                        llUserEventsItemDislike.setVisibility(View.GONE);
                        break;
                    case "output_freelanceAd_invites":
                        /****************************** FREELANCE-AD ************************/
                        operator_picture = dataList.get(position).getOperator_freelanceAd_image();
                        imageLocation = pref.getString("default_storage_location", "app-host.example");
                        ivUserEventsItemEdit.setVisibility(View.GONE);
                        tvUserEventsItemHeader1.setText("گیرنده : ");
                        tvUserEventsItemHeader2.setText(dataList.get(position).getTarget_user_name());
                        tvUserEventsItemTitle.setVisibility(View.GONE);
                        if (!Objects.equals(clippedComment_message, "")) {
                            tvUserEventsItemContent.setText(clippedComment_message);
                        } else {
                            tvUserEventsItemContent.setText(clippedFreelanceAd_introduction);
                        }
                        tvUserEventsItemSubTitle.setText(dataList.get(position).getCreated_at_fa());
                        tvUserEventsItemNew.setVisibility(View.GONE);
                        if (dataList.get(position).getTarget_seen()) {
                            ivUserEventsItemSeen.setVisibility(View.VISIBLE);
                        } else {
                            ivUserEventsItemSeen.setVisibility(View.GONE);
                        }
                        llUserEventsItemDownload.setVisibility(View.GONE);
                        llUserEventsItemLike.setVisibility(View.GONE);
                        llUserEventsItemDislike.setVisibility(View.GONE);
                        break;

                    // One branch for three usages: header 1 shows the row's subject, header 2 the
                    // target user, and the subtitle uses updated_at_fa instead of created_at_fa.
                    case "visit":
                    case "bookmark":
                    case "block":
                        operator_picture = dataList.get(position).getTarget_image();
                        imageLocation = dataList.get(position).getTarget_image_location();
                        ivUserEventsItemEdit.setVisibility(View.GONE);
                        tvUserEventsItemHeader1.setText(dataList.get(position).getSubject());
                        tvUserEventsItemHeader2.setText(dataList.get(position).getTarget_user_name());

                        tvUserEventsItemTitle.setVisibility(View.GONE);
                        tvUserEventsItemContent.setText(clippedIntroduction);
                        tvUserEventsItemSubTitle.setText(dataList.get(position).getUpdated_at_fa());
                        tvUserEventsItemNew.setVisibility(View.GONE);
                        ivUserEventsItemSeen.setVisibility(View.GONE);
                        llUserEventsItemDownload.setVisibility(View.GONE);
                        llUserEventsItemLike.setVisibility(View.GONE);
                        llUserEventsItemDislike.setVisibility(View.GONE);
                        break;

                    case "buy":
                        operator_picture = dataList.get(position).getTarget_image();
                        imageLocation = dataList.get(position).getTarget_image_location();
                        ivUserEventsItemEdit.setVisibility(View.GONE);
                        tvUserEventsItemHeader1.setText("");
                        tvUserEventsItemHeader2.setText(dataList.get(position).getTarget_user_name());
                        tvUserEventsItemTitle.setText(dataList.get(position).getIntroduction());
                        // A price of 0 shows the free string resource. Other values are divided by
                        // 10 in integer arithmetic, grouped and converted: 250000 becomes 25,000,
                        // and 12345 becomes 1,234 because the remainder is dropped.
                        if (Objects.equals(dataList.get(position).getData(), "0")) {
                            tvUserEventsItemContent.setText(res.getString(R.string.free));

                        } else {
                            String itemPrice = String.format("%,d", Integer.parseInt(dataList.get(position).getData()) / 10);
                            itemPrice += " تومان ";
                            tvUserEventsItemContent.setText(MyConvertors.enToFa(itemPrice));
                        }
                        tvUserEventsItemSubTitle.setText(dataList.get(position).getCreated_at_fa());
                        tvUserEventsItemNew.setVisibility(View.GONE);
                        ivUserEventsItemSeen.setVisibility(View.GONE);
                        llUserEventsItemDownload.setVisibility(View.GONE);
                        llUserEventsItemLike.setVisibility(View.VISIBLE);
                        // data_comment decides which icons are on: liked turns like on, disliked
                        // turns dislike on, successful_download leaves both off. Any other value
                        // leaves the four icons as the layout or the previous bind left them.
                        String status = dataList.get(position).getData_comment();
                        switch (status) {
                            case "liked":
                                ivUserEventsItemLikeIsOn.setVisibility(View.VISIBLE);
                                ivUserEventsItemLikeIsOff.setVisibility(View.GONE);
                                ivUserEventsItemDislikeIsOn.setVisibility(View.GONE);
                                ivUserEventsItemDislikeIsOff.setVisibility(View.VISIBLE);
                                break;

                            case "disliked":
                                ivUserEventsItemLikeIsOn.setVisibility(View.GONE);
                                ivUserEventsItemLikeIsOff.setVisibility(View.VISIBLE);
                                ivUserEventsItemDislikeIsOn.setVisibility(View.VISIBLE);
                                ivUserEventsItemDislikeIsOff.setVisibility(View.GONE);
                                break;
                            case "successful_download":
                                ivUserEventsItemLikeIsOn.setVisibility(View.GONE);
                                ivUserEventsItemLikeIsOff.setVisibility(View.VISIBLE);
                                ivUserEventsItemDislikeIsOn.setVisibility(View.GONE);
                                ivUserEventsItemDislikeIsOff.setVisibility(View.VISIBLE);
                                break;
                        }
                        break;

                    // Sale rows take the sale count from data_comment and the total from data. The
                    // total is parsed as a double, divided by 10 and printed with %,.0f, which
                    // rounds half up: 123455 gives 12,346.
                    case "sale":
                        operator_picture = dataList.get(position).getTarget_image();
                        imageLocation = dataList.get(position).getTarget_image_location();
                        ivUserEventsItemEdit.setVisibility(View.GONE);
                        tvUserEventsItemHeader1.setText(dataList.get(position).getIntroduction());
                        // Header 2 and the subtitle are hidden for sale rows, so the title and
                        // content carry count and total.
                        tvUserEventsItemHeader2.setVisibility(View.GONE);
                        tvUserEventsItemTitle.setText(MyConvertors.enToFa("تعداد فروش : " +
                                String.format("%,d", Integer.parseInt(dataList.get(position).getData_comment())
                                ) + " بار "));
                        tvUserEventsItemContent.setText(MyConvertors.enToFa("جمع فروش : " +
                                String.format("%,.0f", Double.parseDouble(dataList.get(position).getData()) / 10
                                ) + " تومان "));

                        tvUserEventsItemSubTitle.setVisibility(View.GONE);
                        tvUserEventsItemNew.setVisibility(View.GONE);
                        ivUserEventsItemSeen.setVisibility(View.GONE);
                        llUserEventsItemDownload.setVisibility(View.GONE);
                        llUserEventsItemLike.setVisibility(View.GONE);
                        llUserEventsItemDislike.setVisibility(View.GONE);
                        break;
                }

                // imageSubject names the fallback picture used when a row has no image path; it
                // follows the dialog subjects, with buy and sale using assets and any other usage
                // an empty name.
                clipImage:
                // Choose the fallback image subject and load the item image
                {

                    switch (usage) {
                        case "input_hiring_invites":
                        case "output_hiring_invites":
                            imageSubject = "hirings";
                            break;

                        case "campaign_upload":
                        case "input_campaign_invites":
                        case "output_campaign_invites":
                            imageSubject = "campaigns";
                            break;

                        case "buy":
                        case "sale":
                            imageSubject = "assets";
                            break;

                        case "input_project_invites":
                        case "output_project_invites":
                            imageSubject = "projects";
                            break;

                        case "input_asset_invites":
                        case "output_asset_invites":
                            imageSubject = "assets";
                            break;

                        case "input_freelanceAd_invites":
                        case "output_freelanceAd_invites":
                            imageSubject = "freelanceAds";
                            break;

                        case "input_forum_invites":
                        case "output_forum_invites":
                            imageSubject = "forums";
                            break;

                        case "input_message":
                        case "output_message":
                        case "input_request":
                        case "output_request":
                        case "input_proposal":
                        case "output_proposal":
                        case "visit":
                        case "bookmark":
                        case "block":
                            imageSubject = "users";
                            break;

                        default:
                            imageSubject = "";
                    }
                    // A request at 5 percent of the target size, used as the thumbnail so
                    // something shows before the full image arrives.
                    RequestBuilder<Drawable> requestBuilder = Glide.with(mContext)
                            .asDrawable().sizeMultiplier(0.05f);

                    // The id is cast to int for the key, so an id beyond the int range wraps and
                    // can land on the same key as another id.
                    bitmap = imageCash.get((int) dataList.get(position).getId());

                    if (bitmap != null) {
                        ivUserEventsItemImage.setImageBitmap(bitmap);
                    } else {
                        Log.d("onBindViewHolder_test", "Operator_name : " + dataList.get(position).getOperator_name());
                        Log.d("onBindViewHolder_test", "Target_user_name : " + dataList.get(position).getTarget_user_name());
                        Log.d("onBindViewHolder_test", "nullImageSubject : " + imageSubject);
                        Log.d("onBindViewHolder_test", "subject : " + dataList.get(position).getSubject_en());
                        Log.d("onBindViewHolder_test", "usage : " + usage);
                        Log.d("onBindViewHolder_test", "imageName : " + operator_picture);
                        Log.d("onBindViewHolder_test", "imageLocation : " + imageLocation);

                        // convertFileNameToUrl gives the path that is placed before the file name,
                        // or -1, which selects a fallback picture below.
                        String imagePath = MyConvertors.convertFileNameToUrl(operator_picture);
                        // Rows with no location of their own fall back to the stored default host.
                        if (imageLocation == null || imageLocation.equals("")) {
                            imageLocation = pref.getString("default_storage_location", "app-host.example");

                        }
                        String imageUrl = "https://" + imageLocation + "/photos/";

                        if (!Objects.equals(imagePath, "-1")) {
                            // The address is the host, then the photos folder, then that path,
                            // then the file name, joined by slashes.
                            imageUrl += (imagePath + "/" + operator_picture);
                            Log.d("onBindViewHolder_test", "imagePath != -1 and imageUrl : " + imageUrl);
                            Log.d("onBindViewHolder_test", "target_id : " + dataList.get(position).getTarget_id());

                        } else {

                            // Rows about users whose operator id is 0 get the admin picture; every
                            // other row gets a picture named after imageSubject in the fallback
                            // folder, so an empty subject yields a bare .png name.
                            if (Objects.equals(dataList.get(position).getSubject_en(), "users")
                                    && dataList.get(position).getOperator_id() == 0) {
                                imageUrl = "https://app-host.example/photos/FX/admin.png";

                            } else {
                                imageUrl = "https://app-host.example/photos/FX/" + imageSubject + ".png";

                            }
                            Log.d("onBindViewHolder_test", "imagePath == -1 and imageUrl : " + imageUrl);
                            Log.d("onBindViewHolder_test", "target_id : " + dataList.get(position).getTarget_id());

                        }
                        // Loaded at 150 × 150 pixels, centre-cropped, with disk caching of both
                        // the source and the resized data; Glide ties the request to mContext's
                        // lifecycle.
                        Glide.with(mContext)
                                .load(imageUrl)
                                .thumbnail(requestBuilder.load(imageUrl))
                                .override(150, 150)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .into(ivUserEventsItemImage);


                    }
                }

                // Hiding asks for confirmation in a bottom sheet first; only the yes callback
                // stores currentPosition and calls hideItem, while the no callback does nothing.
                ivUserEventsItemHide.setOnClickListener(view -> {
                    Log.i(TAG, "ivUserEventsItemHide clicked");
                    Log.d(TAG, "ivUserEventsItemHide clicked id : " + dataList.get(position).getId());
                    Log.d(TAG, "ivUserEventsItemHide clicked Subject_en : " + dataList.get(position).getSubject_en());

                    String warningHeader = res.getString(R.string.user_event_hide_warning_header);
                    String warningMessage = res.getString(R.string.user_event_hide_warning_message);
                    String warningOK = res.getString(R.string.delete);
                    String warningCancel = res.getString(R.string.leave);

                    MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null,
                            warningHeader,  warningMessage, warningOK, warningCancel,
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    currentPosition = position;
                                    hideItem(position);
                                    return null;
                                }
                            },
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                });

                // Edit branches by usage: outgoing messages go to MyServerMessageController with
                // the event id, outgoing proposals to the price dialog, outgoing requests to the
                // request editor fragment.
                ivUserEventsItemEdit.setOnClickListener(view -> {
                    Log.i(TAG, "ivUserEventsItemEdit clicked");
                    currentPosition = position;
                    switch (usage) {
                        case "output_message":
                            new MyServerMessageController(mContext).updateMessage(dataList.get(position).getId());
                            break;
                        case "output_proposal":
                            editProposalContent(position);
                            break;
                        case "output_request":
                            editRequestContent(position);
                            break;
                    }

                });

                // Only sale and buy rows react to a card tap, and only when operator_id is not 0.
                cvUserEventsItem.setOnClickListener(view -> {
                    Log.i(TAG, "cvUserEventsItem clicked");
                    Log.d(TAG, "cvUserEventsItem id: " + dataList.get(position).getId());
                    Log.d(TAG, "cvUserEventsItem usage: " + usage);
                    currentPosition = position;
                    Map<String, String> params = new HashMap<>();
                    params.put("id", dataList.get(position).getId() + "");

                    switch (usage) {
                        case "sale":
                        case "buy":
                            if (dataList.get(position).getOperator_id() != 0) {
                                initSubjectShowDialog(position);
                            }
                            break;
                    }

                });

                // Image tap. Incoming invites and messages open the subject dialog and mark the
                // event seen, both only for a non-zero operator; outgoing and the remaining usages
                // just open the dialog; incoming requests and proposals open the sender's profile
                // and mark the event seen through their own endpoint.
                ivUserEventsItemImage.setOnClickListener(view -> {
                    Log.i(TAG, "ivUserEventsItemImage clicked");
                    currentPosition = position;
                    Map<String, String> params = new HashMap<>();
                    params.put("id", dataList.get(position).getId() + "");

                    switch (usage) {
                        case "input_hiring_invites":
                        case "input_campaign_invites":
                        case "input_asset_invites":
                        case "input_project_invites":
                        case "input_freelanceAd_invites":
                        case "input_forum_invites":
                        case "input_message":
                            if (dataList.get(position).getOperator_id() != 0) {

                                initSubjectShowDialog(position);

                                // Tagged SET_TARGET_USER_SEEN, so the callback asks for a refresh
                                // only when this row was still unseen locally.
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                        "https://app-host.example/api/events/set_target_seen_by_id",
                                        null, params,
                                        "SET_TARGET_USER_SEEN");
                            }
                            break;

                        case "output_hiring_invites":
                        case "output_campaign_invites":
                        case "output_asset_invites":
                        case "output_forum_invites":
                        case "output_freelanceAd_invites":
                        case "output_project_invites":
                        case "output_message":
                        case "output_proposal":
                        case "output_request":
                        case "campaign_upload":
                        case "visit":
                        case "bookmark":
                        case "block":
                        case "sale":
                        case "buy":
                            if (dataList.get(position).getOperator_id() != 0) {
                                initSubjectShowDialog(position);
                            }
                            break;

                        case "input_request":
                            // The seen request goes out whether or not a profile dialog opened,
                            // since that depends on the role code.
                            openTargetUserShowDialogByRoleCode(position);
                            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                    "https://app-host.example/api/events/set_hiring_request_seen_by_id",
                                    null, params,
                                    "SET_TARGET_USER_SEEN");
                            break;

                        case "input_proposal":
                            openTargetUserShowDialogByRoleCode(position);
                            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                    "https://app-host.example/api/events/set_proposal_seen_by_id",
                                    null, params,
                                    "SET_TARGET_USER_SEEN");
                            break;
                    }


                });

                // Header 1 and header 2 share the same switch, so a change to one normally belongs
                // in the other as well.
                tvUserEventsItemHeader1.setOnClickListener(view -> {
                    Log.i(TAG, "tvUserEventsItemHeader1 clicked");
                    currentPosition = position;
                    Map<String, String> params = new HashMap<>();
                    params.put("id", dataList.get(position).getId() + "");

                    switch (usage) {
                        case "input_hiring_invites":
                        case "input_asset_invites":
                        case "input_campaign_invites":
                        case "input_freelanceAd_invites":
                        case "input_project_invites":
                        case "input_forum_invites":
                            // Incoming invites open the sender's profile, outgoing invites the
                            // receiver's, each only for users, charities or companies subjects.
                            openOperatorShowDialog(position);
                            break;

                        case "output_hiring_invites":
                        case "output_campaign_invites":
                        case "output_asset_invites":
                        case "output_forum_invites":
                        case "output_freelanceAd_invites":
                        case "output_project_invites":
                            openTargetUserShowDialog(position);
                            break;

                        case "input_request":
                            openTargetUserShowDialogByRoleCode(position);
                            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                    "https://app-host.example/api/events/set_hiring_request_seen_by_id",
                                    null, params,
                                    "SET_TARGET_USER_SEEN");
                            break;

                        case "input_proposal":
                            openTargetUserShowDialogByRoleCode(position);
                            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                    "https://app-host.example/api/events/set_proposal_seen_by_id",
                                    null, params,
                                    "SET_TARGET_USER_SEEN");
                            break;

                        case "input_message":
                            if (dataList.get(position).getOperator_id() != 0) {
                                initSubjectShowDialog(position);
                            }
                            // Here the seen request goes out even for a zero operator, unlike on
                            // the image tap.
                            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                    "https://app-host.example/api/events/set_target_seen_by_id",
                                    null, params,
                                    "SET_TARGET_USER_SEEN");
                            break;

                        case "output_proposal":
                        case "output_request":
                            openTargetUserShowDialogByRoleCode(position);
                            break;

                        case "visit":
                        case "bookmark":
                        case "block":
                        case "sale":
                        case "buy":
                        case "output_message":
                        case "campaign_upload":
                            if (dataList.get(position).getOperator_id() != 0) {
                                initSubjectShowDialog(position);
                            }
                            break;
                    }


                });

                tvUserEventsItemHeader2.setOnClickListener(view -> {
                    Log.i(TAG, "tvUserEventsItemHeader2 clicked");
                    currentPosition = position;
                    Map<String, String> params = new HashMap<>();
                    params.put("id", dataList.get(position).getId() + "");

                    switch (usage) {
                        case "input_hiring_invites":
                        case "input_asset_invites":
                        case "input_campaign_invites":
                        case "input_freelanceAd_invites":
                        case "input_project_invites":
                        case "input_forum_invites":
                            openOperatorShowDialog(position);
                            break;

                        case "output_hiring_invites":
                        case "output_campaign_invites":
                        case "output_asset_invites":
                        case "output_forum_invites":
                        case "output_freelanceAd_invites":
                        case "output_project_invites":
                            openTargetUserShowDialog(position);
                            break;

                        case "input_request":
                            openTargetUserShowDialogByRoleCode(position);
                            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                    "https://app-host.example/api/events/set_hiring_request_seen_by_id",
                                    null, params,
                                    "SET_TARGET_USER_SEEN");
                            break;

                        case "input_proposal":
                            openTargetUserShowDialogByRoleCode(position);
                            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                    "https://app-host.example/api/events/set_proposal_seen_by_id",
                                    null, params,
                                    "SET_TARGET_USER_SEEN");
                            break;

                        case "input_message":
                            if (dataList.get(position).getOperator_id() != 0) {
                                initSubjectShowDialog(position);
                            }
                            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                    "https://app-host.example/api/events/set_target_seen_by_id",
                                    null, params,
                                    "SET_TARGET_USER_SEEN");
                            break;

                        case "output_proposal":
                        case "output_request":
                            openTargetUserShowDialogByRoleCode(position);
                            break;

                        case "visit":
                        case "bookmark":
                        case "block":
                        case "sale":
                        case "buy":
                        case "output_message":
                        case "campaign_upload":
                            if (dataList.get(position).getOperator_id() != 0) {
                                initSubjectShowDialog(position);
                            }
                            break;
                    }

                });

                // Title taps open the subject dialog for rows with a non-zero operator; incoming
                // message, request and proposal rows also mark the event seen through the endpoint
                // of their kind.
                tvUserEventsItemTitle.setOnClickListener(view -> {
                    Log.i(TAG, "tvUserEventsItemTitle clicked");
                    currentPosition = position;
                    Map<String, String> params = new HashMap<>();
                    params.put("id", dataList.get(position).getId() + "");

                    switch (usage) {

                        case "input_message":
                            if (dataList.get(position).getOperator_id() != 0) {
                                initSubjectShowDialog(position);
                            }
                            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                    "https://app-host.example/api/events/set_target_seen_by_id",
                                    null, params,
                                    "SET_TARGET_USER_SEEN");
                            break;

                        case "input_request":
                            if (dataList.get(position).getOperator_id() != 0) {
                                initSubjectShowDialog(position);
                            }
                            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                    "https://app-host.example/api/events/set_hiring_request_seen_by_id",
                                    null, params,
                                    "SET_TARGET_USER_SEEN");
                            break;

                        case "input_proposal":
                            if (dataList.get(position).getOperator_id() != 0) {
                                initSubjectShowDialog(position);
                            }
                            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                    "https://app-host.example/api/events/set_proposal_seen_by_id",
                                    null, params,
                                    "SET_TARGET_USER_SEEN");
                            break;

                        case "output_proposal":
                        case "output_request":
                        case "sale":
                        case "buy":
                        case "output_message":
                            if (dataList.get(position).getOperator_id() != 0) {
                                initSubjectShowDialog(position);
                            }
                            break;

                    }

                });

                // Content tap shows the full text in a dialog instead of the clipped one the row
                // carries.
                tvUserEventsItemContent.setOnClickListener(view -> {
                    Log.i(TAG, "cvUserEventsItem clicked");
                    Log.d(TAG, "cvUserEventsItem id: " + dataList.get(position).getId());
                    Log.d(TAG, "cvUserEventsItem usage: " + usage);
                    currentPosition = position;
                    Map<String, String> params = new HashMap<>();
                    params.put("id", dataList.get(position).getId() + "");

                    switch (usage) {
                        case "input_hiring_invites":
                        case "output_hiring_invites":
                        case "input_campaign_invites":
                        case "output_campaign_invites":
                        case "input_asset_invites":
                        case "output_asset_invites":
                        case "input_freelanceAd_invites":
                        case "output_freelanceAd_invites":
                        case "input_forum_invites":
                        case "output_forum_invites":
                        case "input_project_invites":
                        case "output_project_invites":
                            // Invite rows show the invite text when data_comment is neither -1,
                            // empty nor null, otherwise the operator introduction for that invite
                            // kind.
                            if (!Objects.equals(dataList.get(position).getData_comment(), "-1")
                                    && !Objects.equals(dataList.get(position).getData_comment(), "")
                                    && dataList.get(position).getData_comment() != null) {
                                showContent(position, "invite");
                            } else {
                                showContent(position, "introduction");
                            }

                            break;

                        // Incoming messages, requests and proposals show the full text and mark
                        // the event seen; the outgoing ones below only show it.
                        case "input_message":
                            showContent(position, "message");
                            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                    "https://app-host.example/api/events/set_target_seen_by_id",
                                    null, params,
                                    "SET_TARGET_USER_SEEN");
                            break;

                        case "input_request":
                            showContent(position, "request");

                            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                    "https://app-host.example/api/events/set_hiring_request_seen_by_id",
                                    null, params,
                                    "SET_TARGET_USER_SEEN");
                            break;

                        case "input_proposal":
                            showContent(position, "proposal");
                            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                    "https://app-host.example/api/events/set_proposal_seen_by_id",
                                    null, params,
                                    "SET_TARGET_USER_SEEN");
                            break;

                        case "output_message":
                            showContent(position, "message");
                            break;

                        case "output_request":
                            showContent(position, "request");
                            break;

                        case "output_proposal":
                            showContent(position, "proposal");
                            break;

                        case "visit":
                        case "bookmark":
                        case "block":
                        case "campaign_upload":
                            // These usages open the subject dialog instead of a text dialog, and
                            // only for a non-zero operator.
                            if (dataList.get(position).getOperator_id() != 0) {
                                initSubjectShowDialog(position);
                            }
                            break;

                    }

                });

                // Download strip: data holds the stored file name; incoming requests also mark the
                // request seen, outgoing ones only download.
                llUserEventsItemDownload.setOnClickListener(view -> {

                    currentPosition = position;
                    Map<String, String> params = new HashMap<>();
                    switch (usage) {
                        case "input_request":
                            downloadHiringRequestFile(dataList.get(position).getData(), "مدرکی ارسال نشده");
                            params.put("id", dataList.get(position).getId() + "");
                            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                    "https://app-host.example/api/events/set_hiring_request_seen_by_id",
                                    null, params,
                                    "SET_TARGET_USER_SEEN");
                            break;

                        case "output_request":
                            downloadHiringRequestFile(dataList.get(position).getData(), "مدرکی ارسال نشده");
                            break;

                    }

                });

                // Like: posts target_id and operator_id, swaps the off icon for the spinner and
                // records the spinner for the callback. The icons are redrawn only on a later bind
                // after the caller refreshes.
                ivUserEventsItemLikeIsOff.setOnClickListener(view -> {

                    Map<String, String> params = new HashMap<>();
                    params.put("target_id", dataList.get(position).getTarget_id() + "");
                    params.put("operator_id", dataList.get(position).getOperator_id() + "");

                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                            "https://app-host.example/api/events/confirm_asset_like",
                            null, params,
                            "CONFIRM_LIKE");

                    ivUserEventsItemLikeIsOff.setVisibility(View.GONE);
                    pbUserEventsItemLikeProgressbar.setVisibility(View.VISIBLE);
                    pbCurrentProgressbar = pbUserEventsItemLikeProgressbar;

                });

                // Cancelling a like sends the same parameters to the cancel endpoint, with the on
                // icon swapped for the spinner.
                ivUserEventsItemLikeIsOn.setOnClickListener(view -> {

                    Map<String, String> params = new HashMap<>();
                    params.put("target_id", dataList.get(position).getTarget_id() + "");
                    params.put("operator_id", dataList.get(position).getOperator_id() + "");

                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                            "https://app-host.example/api/events/cancel_asset_like",
                            null, params,
                            "CANCEL_LIKE");

                    ivUserEventsItemLikeIsOn.setVisibility(View.GONE);
                    pbUserEventsItemLikeProgressbar.setVisibility(View.VISIBLE);
                    pbCurrentProgressbar = pbUserEventsItemLikeProgressbar;

                });

                // The dislike handlers mirror the like ones with their own endpoints and their own
                // spinner; the callback treats their answers like the like answers.
                ivUserEventsItemDislikeIsOff.setOnClickListener(view -> {

                    Map<String, String> params = new HashMap<>();
                    params.put("target_id", dataList.get(position).getTarget_id() + "");
                    params.put("operator_id", dataList.get(position).getOperator_id() + "");

                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                            "https://app-host.example/api/events/confirm_asset_dislike",
                            null, params,
                            "CONFIRM_LIKE");

                    ivUserEventsItemDislikeIsOff.setVisibility(View.GONE);
                    pbUserEventsItemDislikeProgressbar.setVisibility(View.VISIBLE);
                    pbCurrentProgressbar = pbUserEventsItemDislikeProgressbar;

                });

                ivUserEventsItemDislikeIsOn.setOnClickListener(view -> {

                    Map<String, String> params = new HashMap<>();
                    params.put("target_id", dataList.get(position).getTarget_id() + "");
                    params.put("operator_id", dataList.get(position).getOperator_id() + "");

                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                            "https://app-host.example/api/events/cancel_asset_dislike",
                            null, params,
                            "CANCEL_LIKE");

                    ivUserEventsItemDislikeIsOn.setVisibility(View.GONE);
                    pbUserEventsItemDislikeProgressbar.setVisibility(View.VISIBLE);
                    pbCurrentProgressbar = pbUserEventsItemDislikeProgressbar;

                });
            }

        }

        /**
         * Hides one event on the server. Incoming rows use the target-user endpoint, outgoing
         * invites and the remaining usages the operator endpoint, and incoming requests and
         * proposals their own hide endpoints plus a seen call. Outgoing messages, proposals and
         * requests first ask whether the receiver loses it too, and sale asks for a confirmation
         * first.
         */
        private void hideItem(int position) {
            Map<String, String> params = new HashMap<>();
            Log.d(TAG, "ivUserEventsItemHide id: " + dataList.get(position).getId());
            params.put("id", dataList.get(position).getId() + "");
            // id and subject are put for every usage before the switch, so the branches below only
            // add to them.
            params.put("subject", dataList.get(position).getSubject_en() + "");

            switch (usage) {

                case "input_hiring_invites":
                case "input_campaign_invites":
                case "input_asset_invites":
                case "input_freelanceAd_invites":
                case "input_project_invites":
                case "input_forum_invites":
                case "input_message":
                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                            "https://app-host.example/api/events/hide_event_by_id_for_target_user",
                            null, params,
                            "HIDE_EVENT");
                    break;

                case "output_hiring_invites":
                case "output_campaign_invites":
                case "output_asset_invites":
                case "output_forum_invites":
                case "output_freelanceAd_invites":
                case "output_project_invites":
                case "block":
                case "visit":
                case "bookmark":
                case "buy":
                case "campaign_upload":
                    params.put("subject", dataList.get(position).getSubject_en() + "");
                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                            "https://app-host.example/api/events/hide_event_by_id_for_operator",
                            null, params,
                            "HIDE_EVENT");
                    break;

                // Two requests: the hide answer asks for a refresh, and the seen answer may ask
                // for another one.
                case "input_request":
                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                            "https://app-host.example/api/events/hide_hiring_request_by_id_for_target_user",
                            null, params,
                            "HIDE_EVENT");
                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                            "https://app-host.example/api/events/set_hiring_request_seen_by_id",
                            null, params,
                            "SET_TARGET_USER_SEEN");
                    break;

                case "input_proposal":
                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                            "https://app-host.example/api/events/hide_proposal_by_id_for_target_user",
                            null, params,
                            "HIDE_EVENT");
                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                            "https://app-host.example/api/events/set_proposal_seen_by_id",
                            null, params,
                            "SET_TARGET_USER_SEEN");
                    break;

                case "output_proposal":
                case "output_message":
                case "output_request":
                    // Both choices post to the operator endpoint and differ only in
                    // hide_for_target, yes or no; the map is completed when the user picks, not
                    // when the sheet opens.
                    MyCustomBottomSheet.showYesNo(mContext,
                            "این پیام برای مخاطب هم حذف شود؟",
                            "بله", "خیر",
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    params.put("hide_for_target", "yes");
                                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                            "https://app-host.example/api/events/hide_event_by_id_for_operator",
                                            null, params,
                                            "HIDE_EVENT");
                                    return null;
                                }
                            },
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    params.put("subject", dataList.get(position).getSubject_en() + "");
                                    params.put("hide_for_target", "no");
                                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                            "https://app-host.example/api/events/hide_event_by_id_for_operator",
                                            null, params,
                                            "HIDE_EVENT");
                                    return null;
                                }
                            });

                    break;

                case "sale":
                    // Sale rows need a confirmation; the no choice sends nothing.
                    MyCustomBottomSheet.showYesNo(mContext,
                            "بعد از این، آمار فروش این کالا را نخواهید دید. ادامه میدهید؟",
                            "بله", "خیر",
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    params.put("subject", dataList.get(position).getSubject_en() + "");
                                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                            "https://app-host.example/api/events/hide_event_by_id_for_operator",
                                            null, params,
                                            "HIDE_EVENT");
                                    return null;
                                }
                            },
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                    break;
            }

        }
    }

    /*=====================
    *  Dialog
    ======================*/
    private void initSubjectShowDialog(int position) {

        // Maps usage to the dialog subject: fixed names for hiring, campaign, project, asset,
        // freelance and forum kinds, the row's own subject_en for buy, sale, visit, block,
        // bookmark and messages, and -1 otherwise, which openSubjectShowDialog ignores.
        String subject;
        switch (usage) {
            case "input_hiring_invites":
            case "output_hiring_invites":
            case "input_request":
            case "output_request":
                subject = "hirings";
                break;

            case "campaign_upload":
            case "input_campaign_invites":
            case "output_campaign_invites":
                subject = "campaigns";
                break;

            case "buy":
            case "sale":
            case "visit":
            case "block":
            case "bookmark":
            case "input_message":
            case "output_message":
                subject = dataList.get(position).getSubject_en();
                break;

            case "input_project_invites":
            case "output_project_invites":
            case "input_proposal":
            case "output_proposal":
                subject = "projects";
                break;

            case "input_asset_invites":
            case "output_asset_invites":
                subject = "assets";
                break;

            case "input_freelanceAd_invites":
            case "output_freelanceAd_invites":
                subject = "freelanceAds";
                break;

            case "input_forum_invites":
            case "output_forum_invites":
                subject = "forums";
                break;

            default:
                subject = "-1";

        }

        Log.d("redefineSubject", "usage :  " + usage);
        Log.d("redefineSubject", "id :  " + dataList.get(position).getId());
        Log.d("redefineSubject", "getSubject_en :  " + dataList.get(position).getSubject_en());
        Log.d("redefineSubject", "subject :  " + subject);

        openSubjectShowDialog(position,subject);
    }

    /**
     * Opens the detail dialog for a subject. Each dialog receives user_id, a from value of
     * eventList and, where the usage provides one, the item id: taken from data for invites and
     * from target_id for visits, bookmarks, purchases, sales and the other target-based rows.
     */
    private void openSubjectShowDialog(int position,String subject) {

        long subjectUserId;
        switch (usage) {
            case "input_hiring_invites":
            case "input_asset_invites":
            case "input_campaign_invites":
            case "input_freelanceAd_invites":
            case "input_project_invites":
            case "input_forum_invites":
            case "input_message":
            case "input_request":
            // The incoming cases fall through into the outgoing invite cases, so all of them read
            // operator_id; the next group reads target_user_id, and unknown usages get -1.
            case "input_proposal":


            case "output_hiring_invites":
            case "output_asset_invites":
            case "output_campaign_invites":
            case "output_forum_invites":
            case "output_freelanceAd_invites":
            case "output_project_invites":

                subjectUserId = dataList.get(position).getOperator_id();
                break;

            case "campaign_upload":
            case "block":
            case "visit":
            case "bookmark":
            case "sale":
            case "buy":
            case "output_proposal":
            case "output_request":
            case "output_message":
                subjectUserId = dataList.get(position).getTarget_user_id();
                break;

            default:
                subjectUserId = -1;
        }

        Log.d("openSubjectShowDialog", "id :  " + dataList.get(position).getId());
        Log.d("openSubjectShowDialog", "subject :  " + subject);
        Log.d("openSubjectShowDialog", "getSubject_en : " + dataList.get(position).getSubject_en());
        Log.d("openSubjectShowDialog", "usage : " + usage);
        Log.d("openSubjectShowDialog", "subjectUserId :  " + subjectUserId);
        Log.d("openSubjectShowDialog", "subject :  " + subject);
        Log.d("openSubjectShowDialog", "target_id :  " + dataList.get(position).getTarget_id());
        Log.d("openSubjectShowDialog", "data :  " + dataList.get(position).getData());
        Log.d("openSubjectShowDialog", "data_comment :  " + dataList.get(position).getData_comment());


        // Nothing opens unless both a subject and a user id were found.
        if (!Objects.equals(subject, "-1") && subjectUserId != -1) {

            Bundle args = new Bundle();

            // Subjects without a case here, including one taken from subject_en that is not
            // listed, open no dialog.
            switch (subject) {
                case "users":
                case "charities":
                case "companies":
                    ProfileShowDialogFragment profileShowDialogFragment = new ProfileShowDialogFragment();
                    profileShowDialogFragment.show(activity.getSupportFragmentManager(), "ProfileShowDF");

                    args.putString("user_id", subjectUserId + "");
                    args.putString("from", "eventList");
                    profileShowDialogFragment.setArguments(args);
                    break;

                case "assets":
                    AssetShowDialogFragment assetShowDialogFragment = new AssetShowDialogFragment();
                    assetShowDialogFragment.show(activity.getSupportFragmentManager(), "AssetShowDF");

                    args.putString("user_id", subjectUserId + "");
                    args.putString("from", "eventList");

                    // Usages other than these leave asset_id out of the bundle.
                    switch (usage) {
                        case "input_asset_invites":
                        case "output_asset_invites":
                            args.putString("asset_id", dataList.get(position).getData());
                            break;
                        case "visit":
                        case "bookmark":
                        case "buy":
                        case "sale":
                            args.putString("asset_id", dataList.get(position).getTarget_id() + "");
                            break;
                    }
                    assetShowDialogFragment.setArguments(args);
                    Log.d("dfAssetShow", "args : " + args);

                    break;

                case "freelanceAds":
                    FreelanceAdShowDialogFragment freelanceAdShowDialogFragment = new FreelanceAdShowDialogFragment();
                    freelanceAdShowDialogFragment.show(activity.getSupportFragmentManager(), "FreelanceAdShowDF");

                    args.putString("user_id", subjectUserId + "");
                    args.putString("from", "eventList");
                    // Freelance ads come from data for invites and from target_id for visits and
                    // bookmarks; other usages leave the id out.
                    switch (usage) {
                        case "input_freelanceAd_invites":
                        case "output_freelanceAd_invites":
                            args.putString("freelanceAd_id", dataList.get(position).getData());
                            break;
                        case "visit":
                        case "bookmark":
                            args.putString("freelanceAd_id", dataList.get(position).getTarget_id() + "");
                            break;
                    }
                    freelanceAdShowDialogFragment.setArguments(args);
                    break;

                case "needs":
                    NeedShowDialogFragment needShowDialogFragment = new NeedShowDialogFragment();
                    needShowDialogFragment.show(activity.getSupportFragmentManager(), "NeedShowDF");

                    args.putString("user_id", subjectUserId + "");
                    args.putString("from", "eventList");
                    // Needs are only reached through subject_en, so their id always comes from
                    // target_id for the listed usages.
                    switch (usage) {
                        case "visit":
                        case "bookmark":
                        case "buy":
                        case "sale":
                            args.putString("need_id", dataList.get(position).getTarget_id() + "");
                            break;
                    }
                    needShowDialogFragment.setArguments(args);
                    break;

                case "campaigns":
                    CampaignShowDialogFragment campaignShowDialogFragment = new CampaignShowDialogFragment();
                    campaignShowDialogFragment.show(activity.getSupportFragmentManager(), "CampaignShowDF");

                    // This dialog takes user_id as a long, not a string like the others.
                    // Invites carry campaign_id in data; uploads, visits and bookmarks in target_id.
                    args.putLong("user_id", subjectUserId);
                    args.putString("campaign_id", usage.endsWith("campaign_invites") ? dataList.get(position).getData() : dataList.get(position).getTarget_id() + "");
                    args.putString("preview_mode", "normal");
                    args.putString("from", "eventList");
                    campaignShowDialogFragment.setArguments(args);
                    break;

                case "forums":
                    ForumShowDialogFragment forumShowDialogFragment = new ForumShowDialogFragment();
                    forumShowDialogFragment.show(activity.getSupportFragmentManager(), "ForumShowDF");

                    args.putString("user_id", subjectUserId + "");
                    args.putString("from", "eventList");
                    // Forum ids come from data for invites and from target_id for visits and
                    // bookmarks.
                    switch (usage) {
                        case "input_forum_invites":
                        case "output_forum_invites":
                            args.putString("forum_id", dataList.get(position).getData());
                            break;
                        case "visit":
                        case "bookmark":
                            args.putString("forum_id", dataList.get(position).getTarget_id() + "");
                            break;
                    }
                    forumShowDialogFragment.setArguments(args);
                    break;

                case "blogs":
                    BlogShowDialogFragment blogShowDialogFragment = new BlogShowDialogFragment();
                    blogShowDialogFragment.show(activity.getSupportFragmentManager(), "BlogShowDF");

                    args.putString("user_id", subjectUserId + "");
                    // The blog id is taken from target_id whatever the usage.
                    args.putString("blog_id", dataList.get(position).getTarget_id() + "");
                    args.putString("from", "eventList");
                    switch (usage) {
                        case "visit":
                        case "bookmark":
                            break;
                    }
                    blogShowDialogFragment.setArguments(args);
                    break;

                case "projects":
                    ProjectShowDialogFragment projectShowDialogFragment = new ProjectShowDialogFragment();
                    projectShowDialogFragment.show(activity.getSupportFragmentManager(), "ProjectShowDF");

                    args.putString("user_id", subjectUserId + "");
                    args.putString("from", "eventList");
                    // Project ids come from data for invites and from target_id for proposals,
                    // visits and bookmarks.
                    switch (usage) {
                        case "input_project_invites":
                        case "output_project_invites":
                            args.putString("project_id", dataList.get(position).getData());
                            break;
                        case "input_proposal":
                        case "output_proposal":
                        case "visit":
                        case "bookmark":
                            args.putString("project_id", dataList.get(position).getTarget_id() + "");
                            break;
                    }
                    projectShowDialogFragment.setArguments(args);
                    break;

                case "hirings":
                    HiringShowDialogFragment hiringShowDialogFragment = new HiringShowDialogFragment();
                    hiringShowDialogFragment.show(activity.getSupportFragmentManager(), "HiringShowDF");

                    args.putString("user_id", subjectUserId + "");
                    args.putString("from", "eventList");
                    // Hiring ids come from data for invites and from target_id for requests,
                    // visits and bookmarks.
                    switch (usage) {
                        case "input_hiring_invites":
                        case "output_hiring_invites":
                            args.putString("hiring_id", dataList.get(position).getData());
                            break;
                        case "input_request":
                        case "output_request":
                        case "visit":
                        case "bookmark":
                            args.putString("hiring_id", dataList.get(position).getTarget_id() + "");
                            break;
                    }
                    hiringShowDialogFragment.setArguments(args);
                    break;


            }

        }
    }

    /**
     * Opens the receiver's profile, only when the row's subject_en is users, charities or
     * companies; other subjects open nothing.
     */
    private void openTargetUserShowDialog(int position) {

        long subjectUserId = dataList.get(position).getTarget_user_id();
        Bundle args = new Bundle();
        Log.d("openTargetUserShow", " subject :  " + dataList.get(position).getSubject_en());

        switch (dataList.get(position).getSubject_en()) {
            case "users":
            case "charities":
            case "companies":
                ProfileShowDialogFragment profileShowDialogFragment = new ProfileShowDialogFragment();
                profileShowDialogFragment.show(activity.getSupportFragmentManager(), "ProfileShowFragment");

                args.putString("user_id", subjectUserId + "");
                args.putString("from", "eventList");
                profileShowDialogFragment.setArguments(args);
                break;


        }

    }

    /**
     * Opens a profile chosen by direction: operator_id for incoming requests and proposals,
     * target_user_id for outgoing ones. Other usages, and rows whose target_user_role_code is not
     * one of the three listed codes, open nothing.
     */
    private void openTargetUserShowDialogByRoleCode(int position) {

        long user_id;
        Bundle args = new Bundle();
        switch (usage) {
            case "input_request":
            case "input_proposal":
                user_id = dataList.get(position).getOperator_id();
                break;
            case "output_proposal":
            case "output_request":
                user_id = dataList.get(position).getTarget_user_id();
                break;
            default:
                user_id = -1;

        }

        Log.d("openTargetUserShow", " subject :  " + dataList.get(position).getSubject_en());
        if (user_id != -1) {

            switch (dataList.get(position).getTarget_user_role_code()) {
                case "21":
                case "22":
                case "23":
                    ProfileShowDialogFragment profileShowDialogFragment = new ProfileShowDialogFragment();
                    profileShowDialogFragment.show(activity.getSupportFragmentManager(), "ProfileShowFragment");

                    args.putString("user_id", user_id + "");
                    args.putString("from", "eventList");
                    profileShowDialogFragment.setArguments(args);
                    break;

            }
        }

    }

    /**
     * Opens the sender's profile for users, charities or companies subjects; other subjects open
     * nothing.
     */
    private void openOperatorShowDialog(int position) {

        long subjectUserId = dataList.get(position).getOperator_id();
        Bundle args = new Bundle();
        Log.d("openOperatorShow", " subject :  " + dataList.get(position).getSubject_en());

        switch (dataList.get(position).getSubject_en()) {
            case "users":
            case "charities":
            case "companies":
                ProfileShowDialogFragment profileShowDialogFragment = new ProfileShowDialogFragment();
                profileShowDialogFragment.show(activity.getSupportFragmentManager(), "ProfileShowFragment");

                args.putString("user_id", subjectUserId + "");
                args.putString("from", "eventList");
                profileShowDialogFragment.setArguments(args);
                break;

        }

    }

    /**
     * Builds the full text for a content type and shows it in a dialog. invite and request show
     * data_comment, introduction the operator introduction for the usage's invite kind, message
     * the data field, proposal the price followed by the comment. An unknown type shows an empty
     * dialog.
     */
    private void showContent(int position, String contentType) {
        String contentText = "";
        switch (contentType) {
            case "invite":
            case "request":
                contentText = MyConvertors.enToFa(dataList.get(position).getData_comment());
                break;
            case "introduction":

                switch (usage) {
                    case "input_hiring_invites":
                    case "output_hiring_invites":
                        contentText = dataList.get(position).getOperator_hiring_introduction();
                        break;
                    case "input_asset_invites":
                    case "output_asset_invites":
                        contentText = dataList.get(position).getOperator_asset_introduction();
                        break;
                    case "input_freelanceAd_invites":
                    case "output_freelanceAd_invites":
                        contentText = dataList.get(position).getOperator_freelanceAd_introduction();
                        break;
                    case "input_project_invites":
                    case "output_project_invites":
                        contentText = dataList.get(position).getOperator_project_introduction();
                        break;
                    case "input_campaign_invites":
                    case "output_campaign_invites":
                        contentText = dataList.get(position).getOperator_campaign_introduction();
                        break;
                    case "input_forum_invites":
                    case "output_forum_invites":
                        contentText = dataList.get(position).getOperator_forum_introduction();
                        break;
                }

                break;
            case "message":
                contentText = MyConvertors.enToFa(dataList.get(position).getData());
                break;
            case "proposal":
                // Proposal price: the same integer parse and grouping as in bind, so a non-numeric
                // data throws here too. Example: 750000 is shown grouped as 750,000 after the
                // digit conversion.
                contentText = MyConvertors.enToFa(String.format("%,d", Integer.parseInt(dataList.get(position).getData())));
                contentText += " تومان \n\n" + dataList.get(position).getData_comment();

                break;
        }

        Log.d("showContent", " usage :  " + usage);
        Log.d("showContent", " contentType :  " + contentType);
        Log.d("showContent", " contentTex :  " + contentText);
        Log.d("showContent", " target_seen :  " + dataList.get(position).getTarget_seen());

        AlertDialog.Builder noticeDialogBuilder = new AlertDialog.Builder(mContext);
        LayoutInflater dialogInflater = activity.getLayoutInflater();
        View dialogView = dialogInflater.inflate(R.layout.dialog_message_show_content, null);
        noticeDialogBuilder.setView(dialogView);


        TextView tvDialogMessageShowContent = dialogView.findViewById(R.id.tv_dialog_message_show_content);

        tvDialogMessageShowContent.setText(contentText);
        AlertDialog noticeDialog = noticeDialogBuilder.create();
        // Transparent so only the layout's own background is drawn; getWindow returns a window
        // once the dialog has been created.
        noticeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        noticeDialog.show();

        if (Objects.equals(contentText, "message")) {
            returning.return_value("refresh");
        }

    }


    /*==========================================================
    // --------------- UPDATE CONTENT
     ===========================================================*/
    private void editProposalContent(int position) {

        // Number format for the Persian locale, used for the hint and the length counters.
        NumberFormat nf = NumberFormat.getInstance(new Locale("fa"));

        // One-element array so the anonymous listeners, which can only capture effectively final
        // locals, can still replace the price.
        String[] priceStr = new String[1];

        AlertDialog.Builder mainDialogBuilder = new AlertDialog.Builder(mContext);
        LayoutInflater dialogInflater = activity.getLayoutInflater();
        View dialogView = dialogInflater.inflate(R.layout.dialog_message_get_proposal, null);
        mainDialogBuilder.setView(dialogView);
        AlertDialog alertDialog = mainDialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        /*========================
        *   Views
        ==========================*/
        EditTextView etvPrice = dialogView.findViewById(R.id.etv_get_proposal_price);
        // The field is filled before the text watcher is attached further down, so filling it does
        // not run the watcher; priceStr is seeded from the raw data instead.
        etvPrice.getEtvEtContent().setText(String.format("%,d",
                Integer.parseInt(dataList.get(position).getData())));
        priceStr[0] = dataList.get(position).getData();

        EditTextView etvMessage = dialogView.findViewById(R.id.etv_get_proposal_message);
        etvMessage.getEtvEtContent().setText(dataList.get(position).getData_comment());

        Button bPost = dialogView.findViewById(R.id.bt_get_proposal_submit);
        Button bCancel = dialogView.findViewById(R.id.bt_get_proposal_cancel);

        bPost.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onClick(View v) {

                // The dialog closes before the fields are read; its views can still be read after
                // dismiss.
                alertDialog.dismiss();
                String postMessage = etvMessage.getEtvEtContent().getText().toString();
                if (!priceStr[0].equals("")) {
                    Map<String, String> logUpParams = new HashMap<>();
                    logUpParams.put("id", dataList.get(position).getId() + "");
                    logUpParams.put("target_user_id", dataList.get(position).getTarget_user_id() + "");
                    Log.d(TAG, " price_test :  " + priceStr[0]);
                    // Grouping commas are removed before posting: 1,500,000 is sent as 1500000.
                    logUpParams.put("data", priceStr[0].replace(",", ""));
                    logUpParams.put("data_comment", postMessage);

                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST
                            , "https://app-host.example/api/events/update_proposal",
                            null, logUpParams,
                            "UPDATE_PROPOSAL");

                } else {
                    etvPrice.getEtvTvAlert().setText("لطفا قیمت پیشنهادی خود را وارد کنید.");
                    etvPrice.getEtvLLContent().
                            setBackground(mContext.getResources().getDrawable(R.drawable.border_simple_red));
                }

                alertDialog.dismiss();
            }

        });

        bCancel.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onClick(View v) {

                alertDialog.dismiss();


            }

        });

        //etv Price
        etvPrice.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onClick(View v) {

                etvPrice.getEtvEtContent().getText().clear();
            }

        });
        // Tapping the field clears it, so a new price is always typed from scratch.
        etvPrice.getEtvEtContent().setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onClick(View v) {

                etvPrice.getEtvEtContent().getText().clear();
            }

        });
        etvPrice.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                etvPrice.getEtvLLContent().
                        setBackground(mContext.getResources().getDrawable(R.drawable.border_simple_black));
                etvPrice.getEtvTvAlert().setText("");

                // Each change resets the alert and the border, runs the thousands helper on the
                // field and takes its result as the price; an emptied field sets the price to 0.
                new NumberTextWatcherForThousand(this, etvPrice.getEtvEtContent());
                NumberTextWatcherForThousand.setup();
                if (!etvPrice.getEtvEtContent().getText().toString().equals("")) {
                    priceStr[0] = NumberTextWatcherForThousand.getResultValue();

                } else {
                    priceStr[0] = "0";
                }
                Log.d("afterTextChanged", "priceStr : " + priceStr[0]);


            }
        });

        //etv Message
        etvMessage.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onClick(View v) {

                etvMessage.getEtvEtContent().getText().clear();
            }

        });

        etvMessage.getEtvTvHint().setVisibility(View.VISIBLE);

        // Hint stating the 400 character and 15 line limits, with the numbers in Persian digits.
        String hint = mContext.getResources().getString(R.string.max) + nf.format(400) + " "
                + mContext.getResources().getString(R.string.in) + " "
                + mContext.getResources().getString(R.string.character) + nf.format(15) + " "
                + mContext.getResources().getString(R.string.line) + " ";
        etvMessage.getEtvTvHint().setText(hint);

        etvMessage.getEtvLLContent().setMinimumHeight((int) mContext.getResources().getDimension(R.dimen.large_wide));
        // Two limits: EditTextLinesLimiter for 15 lines and a length filter for 400 characters;
        // setFilters replaces any filters the field had before.
        etvMessage.getEtvEtContent().addTextChangedListener(new EditTextLinesLimiter(etvMessage.getEtvEtContent(), 15));
        etvMessage.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(400)}); //max 400 chars

        etvMessage.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {


                // Counter of characters out of 400 and lines out of 15, refreshed after each
                // change.
                etvMessage.getEtvTvSubtitle().
                        setText(nf.format(s.length()) + "/" + nf.format(400) + "\n" +
                                nf.format(etvMessage.getEtvEtContent().getLineCount()) + "/" + nf.format(15));


            }
        });


    }

    /**
     * Opens the request editor in update mode with the row's id, target ids and texts; whatever
     * the fragment returns, the caller receives ok.
     */
    private void editRequestContent(int position) {

        Bundle args = new Bundle();
        Returning fragmentReturning = result -> returning.return_value("ok");
        HiringRequestDialogFragment hiringRequestDialogFragment = new HiringRequestDialogFragment(fragmentReturning);
        hiringRequestDialogFragment.show(activity.getSupportFragmentManager(), "HiringRequestDF");
        args.putString("id", dataList.get(position).getId() + "");

        args.putString("target_id", dataList.get(position).getTarget_id() + "");
        args.putString("target_user_id", dataList.get(position).getTarget_user_id() + "");

        args.putString("data", dataList.get(position).getData());
        args.putString("data_comment", dataList.get(position).getData_comment());

        args.putString("usage", "update");
        hiringRequestDialogFragment.setArguments(args);

    }


    /*=======================================
    // -------------------DOWNLOAD SECTION
    =========================================*/

    private void downloadHiringRequestFile(String fileName, String unknownMessage) {

        // Data without a dot counts as no file, and the given message is shown with a single
        // button; otherwise MyFileUtils downloads by the stored name with an empty result
        // callback.
        if (!fileName.contains(".")) {
            MyCustomBottomSheet.showOk(mContext, unknownMessage, "باشه", new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    return null;
                }
            });

        } else {
            Log.d(TAG, "downloadFile_PR original name: " + MyConvertors.convertFileNameToOriginalName(fileName));
            String downloadCancel = mContext.getResources().getString(R.string.download_cancel_question);
            MyFileUtils.downloadFile_PR(mContext, TAG, null, "-1",
                    fileName, -1L, downloadCancel, result -> {
                    });

        }

    }

    /*=======================================
    // -----------------CHOOSE FILE SECTION
    =========================================*/
    class singletonActivity extends Activity {
        /**
         * Opens a chooser for any openable file type under PICK_FILE_RESULT_CODE; the answer
         * arrives in onActivityResult of the same activity.
         */
        public void chooseRequestFile() {
            Log.i(TAG, "chooseRequestFile");

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(
                    Intent.createChooser(intent, "فایل رزومه را انتخاب کنید"),
                    PICK_FILE_RESULT_CODE);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only the chooser's own request code with RESULT_OK is handled; a cancelled pick
            // leaves the earlier choice untouched.
            if (requestCode == PICK_FILE_RESULT_CODE && resultCode == Activity.RESULT_OK) {
                selectedRequestFileUri = data.getData();
                Log.d(TAG, "onActivityResult selectedFileUri : " + selectedRequestFileUri);
                Log.d(TAG, "onActivityResult selectedFilePath : " + selectedRequestFileUri.getPath());

                try {
                    // If the descriptor cannot be opened, the stack trace is printed and the size
                    // keeps its earlier value.
                    selectedRequestFileSize = getFileSize(selectedRequestFileUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "onActivityResult selectedFileName : " + selectedRequestFileName);
                Log.d(TAG, "onActivityResult selectedFileSize byte : " + selectedRequestFileSize);
                Log.d(TAG, "onActivityResult MaxFileSize byte : " + REQUEST_FILE_MAX_SIZE_BYTE);

                // A file over 204800 bytes is dropped: the Uri is reset to null and the name
                // cleared. Example: 250000 bytes is rejected, 150000 bytes accepted.
                if (selectedRequestFileSize > REQUEST_FILE_MAX_SIZE_BYTE) {
                    new MyServerMessageController(mContext).showContent("حجم فایل، بیشتر از حد مجاز است.");
                    selectedRequestFileUri = null;
                    tvRequestFileName.setText("");

                } else {

                    selectedRequestFileName = getFileName(selectedRequestFileUri);
                    // size / 1024 is long division before the float cast, so the shown value is
                    // whole kilobytes: 1536 bytes prints 1.0.
                    tvRequestFileName.setText(selectedRequestFileName + "   ( " +
                            String.format("%.1f", (float) (selectedRequestFileSize / 1024)) + " kB )");

                }
            }
        }

        /**
         * Length in bytes from an AssetFileDescriptor that is closed right after; getLength
         * returns AssetFileDescriptor.UNKNOWN_LENGTH, which is -1, when the provider cannot tell.
         */
        public long getFileSize(Uri uri) throws FileNotFoundException {
            AssetFileDescriptor fileDescriptor = mContext.getContentResolver()
                    .openAssetFileDescriptor(uri, "r");
            long fileSize = fileDescriptor.getLength();
            try {
                fileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return fileSize;
        }

        /**
         * Display name from the content provider for content URIs, otherwise the part of the path
         * after the last slash; a path ending in /docs/cv.pdf gives cv.pdf.
         */
        public String getFileName(Uri uri) {
            String result = null;
            if (uri.getScheme().equals("content")) {
                try (Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        // getColumnIndex returns -1 when the provider has no display name column.
                        result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                }
            }
            if (result == null) {
                result = uri.getPath();
                int cut = result.lastIndexOf('/');
                if (cut != -1) {
                    result = result.substring(cut + 1);
                }
            }
            return result;
        }
    }


}
