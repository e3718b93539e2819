/*
 * Shows a user's forums as rows in an invite list so that one forum can be picked and an invite to
 * a target user confirmed. bind hides rows whose status is not showing, and tapping a card sets
 * adapter-wide selection state and rebinds every row, so only the chosen row stays visible, with
 * its message field and buttons. Confirm stores that row's button and progress bar in adapter
 * fields and posts the forum, operator, target and message through VolleyService. The callback
 * built in initVolleyCallback then restores those views and, on success, closes the list through
 * Returning.
 */
package ir.renrevex.main.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.UserEvent;
import ir.renrevex.main.models.UserForum;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ForumInviteListAdapter extends RecyclerView.Adapter<ForumInviteListAdapter.MyViewHolder> {
    private final String TAG = "ForumInviteAdp";
    /**
     * Row count reported by getItemCount; the constructor and replaceData keep it equal to
     * dataList's size.
     */
    private int size = 0;
    /**
     * Bitmaps keyed by forum id cast to int, read in bind; because sizeOf is not overridden here,
     * each entry counts as one and the limit is a number of bitmaps.
     */
    LruCache<Integer, Bitmap> imageCash;
    /**
     * Index of the tapped row, or -1 before any card is tapped.
     */
    int selectedPosition = -1;

    List<UserForum> dataList;
    List<UserEvent> forumInviteList;
    String targetUserId;
    Context mContext;
    AppCompatActivity activity;
    Returning returning;
    VolleyService mVolleyService;
    /**
     * The progress bar and confirm button of the row whose request is in flight; the callback
     * reads them, and a later confirm click replaces them.
     */
    LinearLayoutCompat llActiveProgressbar;
    Button btActiveConfirmButton;
    Bitmap bitmap;
    /**
     * Assigned in each view holder's constructor, so it is set once the first row is created and
     * before any bind or confirm reads it.
     */
    SharedPreferences pref;

    /**
     * While false, every row with status showing is drawn in full; once a card is tapped it
     * becomes true and only selectedPosition stays visible.
     */
    boolean selection_is_active = false;

    /**
     * "-1" stands for no message typed; the text from whichever row was edited or confirmed last
     * is held here for the request.
     */
    String message = "-1";

    MainActivity.VolleyResult mResultCallback = null;

    public ForumInviteListAdapter(Context mContext, String targetUserId, List<UserForum> dataList, List<UserEvent> forumInviteList,
                                  Returning returning) {
        this.mContext = mContext;
        activity = ((AppCompatActivity) mContext);
        this.returning = returning;
        this.targetUserId = targetUserId;
        this.forumInviteList = forumInviteList;
        // Must run before the VolleyService is built, because the service receives
        // mResultCallback; swapping the two lines would pass it null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // Example: with a 256 MB heap this gives 262144 KB, and dividing by 32 gives a limit of
        // 8192.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 32;
        imageCash = new LruCache<>(cacheSize);
        // A non-empty list is kept by reference, so replaceData later clears and refills the
        // caller's list; a null or empty one is replaced by a private ArrayList.
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList = dataList;
            size = dataList.size();
        } else {
            this.dataList = new ArrayList<>();
            size = 0;
        }
        Log.d(TAG, "dataList size:  " + this.dataList.size());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_invite_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        Log.d("check_hide", "on bind position :  " + position);
        Log.d("check_hide", "on bind selectedPosition :  " + selectedPosition);
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        // Returns the forum id of the row.
        return dataList.get(position).getId();
    }

    /**
     * Copies the new forums into the existing list and updates size before notifying, so
     * getItemCount matches the data when rows are rebound.
     */
    public void replaceData(@NonNull List<UserForum> list) {
        Log.d("replaceData", "list.size :  " + list.size());
        dataList.clear();
        dataList.addAll(list);
        size = dataList.size();
        notifyDataSetChanged();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvContent, tvInvited;
        EditTextView etvMessage;
        Button btConfirm, btCancel;
        CardView cvInviteItem;
        ConstraintLayout clInviteItem;
        LinearLayoutCompat llInviteItemButtons;
        LinearLayoutCompat llInviteItemConfirmProgressbar;
        /**
         * Kept so that a recycled holder can remove the watcher from its previous bind before
         * adding a new one; otherwise watchers would pile up on the same field.
         */
        TextWatcher messageWatcher;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_invite_item_image);
            tvContent = itemView.findViewById(R.id.tv_invite_item_content);
            etvMessage = itemView.findViewById(R.id.etv_invite_item_message);
            btConfirm = itemView.findViewById(R.id.bt_invite_item_confirm);
            btCancel = itemView.findViewById(R.id.bt_invite_item_cancel);
            tvInvited = itemView.findViewById(R.id.tv_invite_item_invited);
            cvInviteItem = itemView.findViewById(R.id.cv_invite_item);
            clInviteItem = itemView.findViewById(R.id.cl_invite_item);
            llInviteItemButtons = itemView.findViewById(R.id.ll_invite_item_buttons);
            llInviteItemConfirmProgressbar = itemView.findViewById(R.id.ll_invite_item_confirm_progressbar);

            // Every holder reads the same preference file and writes it into the adapter-wide
            // field.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        }

        public void bind(int position) {
            // Holders are recycled, so extras left visible by an earlier bind are hidden before
            // this row's status decides what to show.
            llInviteItemButtons.setVisibility(View.GONE);
            etvMessage.setVisibility(View.GONE);
            tvInvited.setVisibility(View.GONE);
            if (dataList.size() != 0) {

                Log.d(TAG, "onBindViewHolder id :  " + dataList.get(position).getId());
                Log.d(TAG, "onBindViewHolder intro :  " + dataList.get(position).getIntroduction());
                Log.d(TAG, "onBindViewHolder status :  " + dataList.get(position).getStatus());

                // Items are hidden by giving them zero-sized layout params
                switch (dataList.get(position).getStatus()) {
                    // These statuses collapse the row to zero size; a status matching no case
                    // falls through the switch and keeps whatever layout params the recycled view
                    // last had.
                    case "expired":
                    case "paused":
                    case "rejected":
                        clInviteItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                        llInviteItemButtons.setVisibility(View.GONE);
                        etvMessage.setVisibility(View.GONE);
                        break;
                    case "showing":
                        // Example: before any tap, every showing row is full width; after tapping
                        // row 3, row 3 stays full and every other showing row collapses to zero
                        // size.
                        if (position == selectedPosition || !selection_is_active) {

                            clInviteItem.setLayoutParams(new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            Log.d("check_hide", "dataList.getId :  " + dataList.get(position).getId());
                            if (forumInviteList != null) {
                                for (int i = 0; i < forumInviteList.size(); i++) {
                                    // Each invite's data is parsed as a forum id; a match marks
                                    // the row as already invited, and non-numeric data makes
                                    // parseLong throw NumberFormatException.
                                    if (dataList.get(position).getId() == Long.parseLong(forumInviteList.get(i).getData())) {
                                        Log.d("check_hide", " matched ");
                                        tvInvited.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // Only the tapped row gets the message field and the confirm and
                            // cancel buttons.
                            if (position == selectedPosition && selection_is_active) {
                                llInviteItemButtons.setVisibility(View.VISIBLE);
                                etvMessage.setVisibility(View.VISIBLE);
                            }

                        } else {
                            clInviteItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                        }
                        break;

                }

                // Clips the introduction to the length saved in preferences, passing -1 when that
                // key is missing.
                final String clippedIntroduction = MyConvertors.clipText(dataList.get(position).getIntroduction(), pref.getInt("clippedContentMaxLength", -1));
                Log.d(TAG, "clippedIntroduction :  " + clippedIntroduction);
                tvContent.setText(clippedIntroduction);


                bitmap = imageCash.get((int) dataList.get(position).getId());
                String fileName = dataList.get(position).getPhoto();
                RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);
                String url;

                // A cached bitmap is shown only when the photo name is not "-1"; with "-1" the
                // default forum image is loaded.
                if (bitmap != null) {
                    if (!Objects.equals(fileName, "-1")) {
                        ivImage.setImageBitmap(bitmap);
                    } else {
                        Glide.with(mContext)
                                .load("https://app-host.example/photos/FX/forums.png")
                                .thumbnail(thumbnailRequest.load("https://app-host.example/photos/FX/forums.png")).override(150, 150)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .into(ivImage);
                    }
                } else {
                    // The converter yields the folder part of the photo URL; "-1" selects the
                    // default image.
                    final String filePath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPhoto());
                    if (!Objects.equals(filePath, "-1")) {
                        url = "https://app-host.example/photos/" + filePath + "/" + fileName;
                    } else {
                        url = "https://app-host.example/photos/FX/forums.png";
                    }
                    // Loads a 5% thumbnail first, then the full image scaled to 150 by 150 and
                    // center-cropped, caching both source and result on disk.
                    Glide.with(mContext)
                            .load(url)
                            .thumbnail(thumbnailRequest.load(url)).override(150, 150)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(ivImage);
                }

                // The click records this row as selected; notifyDataSetChanged rebinds all rows so
                // the others collapse and this one shows its controls.
                cvInviteItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selection_is_active = true;
                        selectedPosition = position;
                        Log.d("check_hide", "on click position :  " + position);
                        Log.d("check_hide", "on clock selectedPosition :  " + selectedPosition);
                        notifyDataSetChanged();
                    }
                });


                etvMessage.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        etvMessage.getEtvEtContent().getText().clear();
                    }
                });
                // Removes the watcher added by this holder's previous bind before adding the new
                // one.
                if (messageWatcher != null) {
                    etvMessage.getEtvEtContent().removeTextChangedListener(messageWatcher);
                }
                etvMessage.getEtvEtContent().addTextChangedListener(messageWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Empty text maps back to "-1" so the request never sends an empty
                        // message.
                        if (!etvMessage.getEtvEtContent().getText().toString().equals("")) {
                            message = etvMessage.getEtvEtContent().getText().toString();
                        } else {
                            message = "-1";
                        }
                    }
                });

                btConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Swaps the button for the progress bar until the callback swaps them
                        // back.
                        btConfirm.setVisibility(View.GONE);
                        llInviteItemConfirmProgressbar.setVisibility(View.VISIBLE);
                        // Records this row's views so the shared callback knows which row to
                        // restore.
                        btActiveConfirmButton = btConfirm;
                        llActiveProgressbar = llInviteItemConfirmProgressbar;
                        String typed = etvMessage.getEtvEtContent().getText().toString();
                        // Rereads the field at click time, so the message belongs to this row even
                        // if another row's watcher changed the shared field afterwards.
                        message = typed.equals("") ? "-1" : typed;
                        setupConfirmForumButtonAction("" + dataList.get(position).getId());
                    }
                });

                btCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel closes the list through Returning without sending anything.
                        returning.return_value("close");
                    }
                });
            }

        }
    }

    /**
     * Builds the confirm request: the operator id comes from preferences (-1 if missing), forum_id
     * is the row's id as a string and message may be "-1".
     */
    private void setupConfirmForumButtonAction(String forum_id) {
        Log.d(TAG, "setupConfirmForumButtonAction  operator_id :  " + pref.getLong("user_id", -1));
        Log.d(TAG, "setupConfirmForumButtonAction  target_id :  " + targetUserId);
        Log.d(TAG, "setupConfirmForumButtonAction  forum_id :  " + forum_id);
        Log.d(TAG, "setupConfirmForumButtonAction  message :  " + message);
        int type = Request.Method.POST;
        String apiUrl = "https://app-host.example/api/events/confirm_forum_invite";
        Map<String, String> params = new HashMap<>();
        params.put("operator_id", "" + pref.getLong("user_id", -1));
        params.put("target_id", targetUserId);
        params.put("forum_id", forum_id);
        params.put("message", message);
        // The request tag is passed through to the service; the callbacks here ignore requestType
        // and tag.
        mVolleyService.sendVolleyMultiPartRequest(type, apiUrl, null, params, "CONFIRM_FREELANCE_AD_INVITE");
    }

    /**
     * Creates the callback shared by every row; both outcomes act on the row views recorded by the
     * last confirm click.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d(TAG, "notifySuccess : " + response);
                // On success the row's views are restored, a short toast is shown, and Returning
                // receives "close".
                btActiveConfirmButton.setVisibility(View.VISIBLE);
                llActiveProgressbar.setVisibility(View.GONE);
                Toast.makeText(mContext, "دعوت انجام شد.", Toast.LENGTH_SHORT).show();
                returning.return_value("close");
            }

            // On error a log line is written and the row's confirm button is shown again in place
            // of its progress bar.
            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                btActiveConfirmButton.setVisibility(View.VISIBLE);
                llActiveProgressbar.setVisibility(View.GONE);
            }

            // Image responses carry nothing this adapter uses.
            @Override
            public void deliverImageResponse(Bitmap response, String tag) {
            }
        };
    }

}
