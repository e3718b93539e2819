/*
 * Lists the user's projects in a RecyclerView so one can be chosen as an invite for the target,
 * then posts that choice through VolleyService. Tapping a card marks it selected and rebinds every
 * row: other showing rows collapse, and the chosen row opens its message box and buttons. Confirm
 * stores that row's button and progress bar in adapter fields and sends the request with the typed
 * message. The callback built by initVolleyCallback restores those views when the request
 * finishes, and the result leaves through the Returning callback. Projects already named in an
 * invite event get an invited marker.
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
import ir.renrevex.main.models.UserProject;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ProjectInviteListAdapter extends RecyclerView.Adapter<ProjectInviteListAdapter.MyViewHolder> {

    private final String TAG = "ProjectInviteAdp";
    /**
     * Row count reported to RecyclerView. The constructor and replaceData keep it equal to
     * dataList.size(), so a change made to the list elsewhere is not seen until replaceData runs.
     */
    private int size = 0;
    List<UserProject> dataList;
    List<UserEvent> projectInviteList;
    Context mContext;
    Returning returning;
    /**
     * Photo cache keyed by project id cast to int. bind only reads from it in this class.
     */
    LruCache<Integer, Bitmap> imageCash;
    Bitmap bitmap;
    /**
     * Adapter position of the tapped card, or -1 before any tap. It only matters while
     * selection_is_active is true.
     */
    int selectedPosition = -1;
    boolean selection_is_active = false;
    /**
     * Message sent with the invite. "-1" stands for an empty message, both here and after the text
     * is cleared. It is shared by all rows.
     */
    String message = "-1";

    AppCompatActivity activity;
    SharedPreferences pref;
    String targetId;
    /**
     * Set by a row's confirm click so the shared Volley callback can restore the views of the row
     * whose request is in flight.
     */
    Button btActiveConfirmButton;
    LinearLayoutCompat llActiveProgressbar;
    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;

    public ProjectInviteListAdapter(Context context, String targetId, List<UserProject> dataList, List<UserEvent> projectInviteList, Returning returning) {
        mContext = context;
        // The context must be an AppCompatActivity, otherwise this cast throws ClassCastException.
        // The activity is later used to open SharedPreferences.
        activity = (AppCompatActivity) mContext;
        this.returning = returning;
        this.targetId = targetId;
        this.projectInviteList = projectInviteList;
        // Must run before VolleyService is built, because mResultCallback is passed to it by value
        // and would still be null otherwise.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, context);
        // LruCache without an overridden sizeOf counts each entry as 1, so this limits the number
        // of entries rather than kilobytes. For example, a 256 MB heap gives 262144 / 32 = 8192
        // entries.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        imageCash = new LruCache<>(maxMemory / 32);

        // A null or empty input gets a private ArrayList so replaceData can clear and refill it.
        // Otherwise the caller's list is kept and later changed in place by replaceData.
        if (dataList == null || dataList.isEmpty()) {
            this.dataList = new ArrayList<>();
            size = 0;
        } else {
            this.dataList = dataList;
            size = dataList.size();
        }
        Log.d(TAG, "dataList size:  "+ this.dataList.size());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_invite_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Log.d("check_hide","on bind position :  "+position);
        Log.d("check_hide","on bind selectedPosition :  "+selectedPosition);
        holder.bind(position);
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
     * The list must be non-null, since its size is logged first. notifyDataSetChanged makes every
     * visible row rebind.
     */
    public void replaceData(List<UserProject> list) {
        Log.d("replaceData", "list.size :  "+ list.size());
        dataList.clear();
        dataList.addAll(list);
        size = dataList.size();
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView ivImage;
        TextView tvContent, tvInvited;
        EditTextView etvMessage;
        Button btConfirm, btCancel;
        CardView cvInviteItem;
        ConstraintLayout clInviteItem;
        LinearLayoutCompat llInviteItemButtons, llInviteItemConfirmProgressbar;
        /**
         * Kept so the next bind can detach it before attaching a new one. Without that, a recycled
         * holder would stack watchers.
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
            // Writes the adapter-wide pref. bind and setupConfirmProjectButtonAction read it, and
            // both can only run after a holder has been created.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        }
        public void bind(int position) {
            // hide buttons and edit text
            llInviteItemButtons.setVisibility(View.GONE);
            etvMessage.setVisibility(View.GONE);
            tvInvited.setVisibility(View.GONE);
            // Resets the optional views first so a recycled holder does not keep the previous
            // row's buttons or invited marker.
            if (dataList.size() == 0)return;

            // A 0 by 0 layout hides a row without removing it from the adapter. Statuses not
            // listed here leave the layout params from the holder's previous binding.
            switch (dataList.get(position).getStatus()){
                case "expired":
                case "paused":
                case "rejected":
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                            0,
                            0);
                    clInviteItem.setLayoutParams(lp);
                    llInviteItemButtons.setVisibility(View.GONE);
                    etvMessage.setVisibility(View.GONE);
                    break;
                case "showing":
                    // While a selection is active, every showing row except the selected one
                    // collapses. With no selection, all showing rows are laid out full width.
                    if(position != selectedPosition && selection_is_active){
                        ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(
                                0,
                                0);
                        clInviteItem.setLayoutParams(lp2);
                    }else {
                        ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        clInviteItem.setLayoutParams(lp2);
                        Log.d("check_hide","dataList.getId :  "+dataList.get(position).getId());
                        // Each invite's data must parse as a long, otherwise Long.parseLong throws
                        // NumberFormatException. A match on the project id shows the invited
                        // marker.
                        if (projectInviteList != null)
                        for (int i = 0; i < projectInviteList.size(); i++){
                            if (dataList.get(position).getId() == Long.parseLong(projectInviteList.get(i).getData())){
                                Log.d("check_hide"," matched ");
                                tvInvited.setVisibility(View.VISIBLE);
                            }
                        }
                        // Only the tapped row gets the message box and the confirm and cancel
                        // buttons.
                        if (position == selectedPosition && selection_is_active){
                            llInviteItemButtons.setVisibility(View.VISIBLE);
                            etvMessage.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
            // The maximum length comes from preferences, with -1 when the key was never stored.
            String clippedIntroduction = MyConvertors.clipText(dataList.get(position).getIntroduction(), pref.getInt("clippedContentMaxLength", -1));
            Log.d(TAG, "clippedIntroduction :  "+ clippedIntroduction);
            tvContent.setText(clippedIntroduction);
            // The long id is narrowed to int for the key, so ids above Integer.MAX_VALUE wrap
            // around.
            bitmap = imageCash.get((int) dataList.get(position).getId());


            String imageName = dataList.get(position).getPhoto();
            // A copy at 5% size is loaded as a Glide thumbnail and shown until the 150 by 150 full
            // image arrives.
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext)
                    .asDrawable().sizeMultiplier(0.05f);
            // A cached bitmap is used only when the photo name is not the "-1" sentinel. Otherwise
            // the default projects image is loaded.
            if (bitmap != null) {
                Log.d("onBindViewHolder ", "Image bitmap != null: " + dataList.get(position).getPhoto());
                Log.d("onBindViewHolder ", "id bitmap != null: " + dataList.get(position).getId());
                if (!Objects.equals(imageName, "-1")) {
                    ivImage.setImageBitmap(bitmap);
                } else {
                    Glide.with(mContext)
                            .load("https://app.example/photos/FX/projects.png")
                            .thumbnail(thumbnailRequest.load("https://app.example/photos/FX/projects.png"))
                            .override(150, 150)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(ivImage);
                }
            } else {
                Log.d("onBindViewHolder", "Image bitmap = null: " + dataList.get(position).getPhoto());
                Log.d("onBindViewHolder ", "id bitmap = null: " + dataList.get(position).getId());
                // When the folder is "-1" the default image is used. Otherwise the URL is the
                // photos base, then the folder, a slash and the file name, for example folder X
                // with photo a.jpg gives photos/X/a.jpg.
                String imagePath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPhoto());
                String imageUrl = "https://app.example/photos/FX/projects.png";
                if (!Objects.equals(imagePath, "-1")) {
                    imageUrl = "https://app.example/photos/" +
                            imagePath +
                            "/" +
                            imageName;
                    Log.d("onBindViewHolder", "imagePath != -1 and imageUrl : " + imageUrl);
                } else {
                    imageUrl = "https://app.example/photos/FX/projects.png";
                    Log.d("onBindViewHolder", "imagePath == -1 and imageUrl : " + imageUrl);
                }


                Glide.with(mContext)
                        .load(imageUrl)
                        .thumbnail(thumbnailRequest.load(imageUrl))
                        .override(150, 150)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(ivImage);

            }

            // The listener captures the bind-time position. The full rebind below reapplies the
            // collapse and expand rules to every row.
            cvInviteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selection_is_active = true;
                    selectedPosition = position;
                    Log.d("check_hide","on click position :  "+position);
                    Log.d("check_hide","on clock selectedPosition :  "+selectedPosition);
                    notifyDataSetChanged();
                }
            });

            etvMessage.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    etvMessage.getEtvEtContent().getText().clear();
                }
            });
            // Removes the watcher attached by the previous bind of this holder.
            if (messageWatcher != null) etvMessage.getEtvEtContent().removeTextChangedListener(messageWatcher);
            etvMessage.getEtvEtContent().addTextChangedListener(messageWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Keeps the shared message in step with typing, with the "-1" sentinel for
                    // empty text.
                    if (!etvMessage.getEtvEtContent().getText().toString().equals("")){
                        message = etvMessage.getEtvEtContent().getText().toString();
                    } else {
                        message = "-1";
                    }
                }
            });

            btConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button is hidden while the request is pending so it cannot be pressed
                    // again until the callback shows it.
                    btConfirm.setVisibility(View.GONE);
                    llInviteItemConfirmProgressbar.setVisibility(View.VISIBLE);
                    // Records this row's views for notifySuccess and notifyError. These fields
                    // must be set before the request is sent, because the callbacks use them
                    // without a null check.
                    btActiveConfirmButton = btConfirm;
                    llActiveProgressbar = llInviteItemConfirmProgressbar;
                    String typed = etvMessage.getEtvEtContent().getText().toString();
                    // The message is read again at click time, so the sent text does not depend on
                    // which row's watcher fired last.
                    message = typed.equals("") ? "-1" : typed;
                    setupConfirmProjectButtonAction(""+dataList.get(position).getId());
                }
            });

            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing is left to whoever supplied the Returning callback.
                    returning.return_value("close");
                }
            });
        }
    }

    /**
     * operator_id is -1 when no user_id is stored.
     */
    private void setupConfirmProjectButtonAction(String projectId){
        String url = "https://app.example/api/events/confirm_project_invite";
        Map<String, String> params = new HashMap<>();
        params.put("operator_id", pref.getLong("user_id",-1)+"");
        params.put("target_id", targetId);
        params.put("project_id", projectId);
        params.put("message", message);
        // Sends a POST multipart request with the four form fields and the given request tag. The
        // outcome arrives at mResultCallback.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, params, "CONFIRM_FREELANCE_AD_INVITE");
    }

    /**
     * Success restores the active row's button, shows a toast and closes the list. An error logs,
     * restores the active row's button and shows a toast.
     */
    void initVolleyCallback() {

        // Both handlers use the most recently recorded row's button and progress bar. Only success
        // closes the list, so after an error the user can retry.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d("ProjectInviteAdp", "notifySuccess : " + response);
                btActiveConfirmButton.setVisibility(View.VISIBLE);
                llActiveProgressbar.setVisibility(View.GONE);
                Toast.makeText(mContext, "دعوت انجام شد.", Toast.LENGTH_SHORT).show();
                returning.return_value("close");
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i("ProjectInviteAdp", "notifyError: " + error);
                btActiveConfirmButton.setVisibility(View.VISIBLE);
                llActiveProgressbar.setVisibility(View.GONE);
                Toast.makeText(mContext, "خطا در ارسال دعوت.", Toast.LENGTH_SHORT).show();
            }

            // Image responses are not used by this adapter.
            @Override
            public void deliverImageResponse(Bitmap mBitmap, String tag) {

            }

        };
    }
}
