/*
 * Shows the user's hiring ads in an invite dialog so that one can be picked and sent as an
 * invitation to a target user. Tapping a card marks it selected and rebinds all rows: other
 * showing ads collapse to zero size, while the chosen one reveals a message field and confirm and
 * cancel buttons. Confirming posts the hiring id, target id, stored user id and message through
 * VolleyService. The callback built in initVolleyCallback restores the pressed button, shows a
 * toast and, on success, asks the caller to close through Returning. Ads found in the given invite
 * events are marked as invited.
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
import ir.renrevex.main.models.UserHiring;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class HiringInviteListAdapter extends RecyclerView.Adapter<HiringInviteListAdapter.MyViewHolder>{
    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;
    Bitmap bitmap;
    /**
     * Bitmaps keyed by the ad id cast to int; bind looks them up to skip a network load.
     */
    LruCache<Integer, Bitmap> imageCash;
    /**
     * Row count returned by getItemCount; the constructor and replaceData keep it equal to
     * dataList.size().
     */
    private int size = 0;
    List<UserHiring> dataList;
    Context mContext;
    Returning returning;
    String targetId;
    /**
     * selectedPosition is the adapter position of the tapped card and stays -1 until a tap.
     * selection_is_active switches bind from showing every live ad to showing only that one.
     */
    int selectedPosition = -1;
    boolean selection_is_active = false;
    AppCompatActivity activity;
    /**
     * Assigned in each MyViewHolder constructor, so it stays null until the first holder exists;
     * setupConfirmHiringButtonAction reads user_id from it.
     */
    SharedPreferences pref;
    /**
     * Button and progress bar of the row whose confirm request is in flight, kept so the shared
     * Volley callback can restore them.
     */
    Button btActiveConfirmButton;
    LinearLayoutCompat llActiveProgressbar;
    List<UserEvent> hiringInviteList;
    /**
     * Shared by all rows. "-1" is what the request sends when nothing was typed.
     */
    String message = "-1";
    private final String TAG = "HiringInviteAdp";

    public HiringInviteListAdapter(Context context, String targetId, List<UserHiring> dataList, List<UserEvent> hiringInviteList, Returning returning){
        this.mContext = context;
        activity = ((AppCompatActivity) context);
        this.returning = returning;
        this.targetId = targetId;
        this.hiringInviteList = hiringInviteList;
        // Order matters: the callback must exist before VolleyService is created, because the
        // service receives the reference in its constructor and would otherwise get null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback,mContext);
        // Capacity is maxMemory in KiB divided by 32. An LruCache without an overridden sizeOf
        // counts entries, so a 256 MiB heap gives 262144 / 32 = 8192 entries.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 32;
        imageCash = new LruCache<>(cacheSize);
        // A null or empty input is replaced by a fresh ArrayList, so later replaceData calls
        // always have a list to clear.
        if(dataList != null && !dataList.isEmpty()){
            this.dataList = dataList;
            size = dataList.size();
        }else {
            this.dataList = new ArrayList<>();
            size = 0;
        }
        Log.d(TAG, "dataList size:  " + this.dataList.size());
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_invite_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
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
        // Uses the ad's id as the item id; a position outside dataList throws.
        return dataList.get(position).getId();
    }
    /**
     * Copies the given list into dataList, updates size and redraws every row; selectedPosition
     * and selection_is_active are left as they were.
     */
    public void replaceData(List<UserHiring> list){
        Log.d("replaceData", "list.size :  " + list.size());
        dataList.clear();
        dataList.addAll(list);
        size = dataList.size();
        notifyDataSetChanged();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView ivImage;
        TextView tvContent;
        EditTextView etvMessage;
        Button btConfirm, btCancel;
        TextView tvInvited;
        CardView cvInviteItem;
        ConstraintLayout clInviteItem;
        LinearLayoutCompat llInviteItemButtons, llInviteItemConfirmProgressbar;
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
            // Every holder overwrites the adapter-wide pref with the same login preferences file.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        }
        /**
         * Rows are recycled, so the buttons, message field and invited label are hidden first and
         * only shown again by the branches below.
         */
        public void bind(int position){
            llInviteItemButtons.setVisibility(View.GONE);
            etvMessage.setVisibility(View.GONE);
            tvInvited.setVisibility(View.GONE);
            if(dataList.size() != 0){
                switch (dataList.get(position).getStatus()) {
                    case "showing":
                        // With no selection every showing ad is drawn at full width. After a tap
                        // only the selected one stays; the rest get 0×0 layout params so they take
                        // no space.
                        if(position == selectedPosition || !selection_is_active){
                            clInviteItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                            Log.d("check_hide", "dataList.getId :  " + dataList.get(position).getId());
                            if (hiringInviteList != null) {
                                for (int i = 0; i < hiringInviteList.size(); i++) {
                                    // Each invite event's data must parse as a long holding an ad
                                    // id. A match shows the invited label, and a non-numeric value
                                    // makes parseLong throw.
                                    if (dataList.get(position).getId() == Long.parseLong(hiringInviteList.get(i).getData())) {
                                        Log.d("check_hide", " matched ");
                                        tvInvited.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            if(position == selectedPosition && selection_is_active){
                                llInviteItemButtons.setVisibility(View.VISIBLE);
                                etvMessage.setVisibility(View.VISIBLE);
                            }
                        }else {
                            clInviteItem.setLayoutParams(new ViewGroup.LayoutParams(0,0));
                        }
                        break;
                    // Inactive ads are always collapsed, selected or not.
                    case "paused":
                    case "expired":
                    case "rejected":
                        clInviteItem.setLayoutParams(new ViewGroup.LayoutParams(0,0));
                        llInviteItemButtons.setVisibility(View.GONE);
                        etvMessage.setVisibility(View.GONE);
                        break;
                }
                // A missing clippedContentMaxLength preference passes -1 to clipText.
                String clippedText = MyConvertors.clipText(dataList.get(position).getIntroduction(),pref.getInt("clippedContentMaxLength",-1));
                Log.d(TAG, "clippedIntroduction :  "+ clippedText );
                tvContent.setText(clippedText);
                // The long id is narrowed to int for the cache key, so ids above Integer.MAX_VALUE
                // lose their high bits in the key.
                bitmap = imageCash.get((int)dataList.get(position).getId());
                String photo = dataList.get(position).getPhoto();
                // A low-resolution preview at 5% of the target size, reused as the thumbnail for
                // whichever URL is loaded below.
                RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext)
                        .asDrawable().sizeMultiplier(0.05f);
                if(bitmap != null) {
                    Log.d("onBindViewHolder ", "Image bitmap != null: " + dataList.get(position).getPhoto());
                    Log.d("onBindViewHolder ", "id bitmap != null: " + dataList.get(position).getId());
                    // A cached bitmap is shown only when the ad has a photo; a photo of "-1" falls
                    // back to the default hirings image.
                    if (!Objects.equals(photo, "-1")) {
                        ivImage.setImageBitmap(bitmap);
                    } else {
                        Glide.with(mContext)
                                .load("https://app.example/photos/FX/hirings.png")
                                .thumbnail(thumbnailRequest.load("https://app.example/photos/FX/hirings.png"))
                                .override(150, 150)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .into(ivImage);
                    }
                } else {
                    Log.d("onBindViewHolder", "Image bitmap = null: " + dataList.get(position).getPhoto());
                    Log.d("onBindViewHolder ", "id bitmap = null: " + dataList.get(position).getId());
                    String photoPath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPhoto());
                    Log.d("onBindViewHolder", "photoPath : "+photoPath);
                    String imageUrl;
                    if(!Objects.equals(photoPath, "-1")){
                        imageUrl = "https://app.example/photos/"+photoPath+"/"+photo;
                        Log.d("onBindViewHolder", "imagePath != -1 and imageUrl : "+imageUrl);
                    }else{
                        imageUrl = "https://app.example/photos/FX/hirings.png";
                        Log.d("onBindViewHolder", "imagePath == -1 and imageUrl : "+imageUrl);
                    }
                    // Loaded at 150×150 and centre-cropped, with both the source and the resized
                    // data kept in Glide's disk cache.
                    Glide.with(mContext)
                            .load(imageUrl)
                            .thumbnail(thumbnailRequest.load(imageUrl))
                            .override(150, 150)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(ivImage);
                }
                // Tapping any card selects it and rebinds the whole list, so the collapse and
                // reveal rules in bind apply to every row.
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
                // A recycled holder keeps its EditText, so the watcher from the previous binding
                // is removed before a new one is attached; otherwise several watchers would stack
                // up and all write the shared message.
                if (messageWatcher != null) {
                    etvMessage.getEtvEtContent().removeTextChangedListener(messageWatcher);
                }
                messageWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Keeps the shared message in step with the field; clearing the field
                        // resets message to "-1".
                        if(!(etvMessage.getEtvEtContent().getText().toString().equals(""))){
                            message = etvMessage.getEtvEtContent().getText().toString();
                        }else {
                            message = "-1";
                        }
                    }
                };
                etvMessage.getEtvEtContent().addTextChangedListener(messageWatcher);
                btConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Swaps the button for a progress bar and records both so the response
                        // callback can undo the swap. It then re-reads the field directly, so the
                        // message matches this row even if no text change was seen.
                        btConfirm.setVisibility(View.GONE);
                        llInviteItemConfirmProgressbar.setVisibility(View.VISIBLE);
                        btActiveConfirmButton = btConfirm;
                        llActiveProgressbar = llInviteItemConfirmProgressbar;
                        String typed = etvMessage.getEtvEtContent().getText().toString();
                        message = typed.equals("") ? "-1" : typed;
                        // The ad id is sent as its decimal string.
                        setupConfirmHiringButtonAction(dataList.get(position).getId() + "");
                    }
                });
                btCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only sends "close" to the caller; no request is made.
                        returning.return_value("close");
                    }
                });
            }
        }
    }
    /**
     * Posts a multipart request tagged CONFIRM_FREELANCE_AD_INVITE carrying operator_id from the
     * stored user_id (-1 if absent), the target and hiring ids, and the current message. The reply
     * arrives in the callback from initVolleyCallback.
     */
    private void setupConfirmHiringButtonAction(String hiringId){
        String url = "https://app.example/api/events/confirm_hiring_invite";
        Map<String, String> param = new HashMap<>();
        param.put("operator_id", ""+pref.getLong("user_id", -1));
        param.put("target_id", targetId);
        param.put("hiring_id", hiringId);
        param.put("message", message);
        mVolleyService.sendVolleyMultiPartRequest( Request.Method.POST, url, null, param, "CONFIRM_FREELANCE_AD_INVITE");
    }
    /**
     * Builds the shared result handler. Both outcomes restore the recorded button and progress bar
     * and show a toast, and only success closes the dialog.
     */
    void initVolleyCallback(){
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d(TAG, "notifySuccess : "+response);
                btActiveConfirmButton.setVisibility(View.VISIBLE);
                llActiveProgressbar.setVisibility(View.GONE);
                Toast.makeText(mContext, "دعوت انجام شد.", Toast.LENGTH_SHORT).show();
                returning.return_value("close");
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: "+error);
                if (btActiveConfirmButton != null) {
                    btActiveConfirmButton.setVisibility(View.VISIBLE);
                }
                if (llActiveProgressbar != null) {
                    llActiveProgressbar.setVisibility(View.GONE);
                }
                Toast.makeText(mContext, "ارسال دعوت انجام نشد.", Toast.LENGTH_SHORT).show();
            }

            // Image responses are not used by this adapter.
            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }


        };
    }
}
