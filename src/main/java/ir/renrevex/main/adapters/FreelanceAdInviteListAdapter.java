/*
 * Lists the user's freelance ads inside a dialog so that one can be picked and sent as an invite
 * to the user in targetId. bind hides every ad whose status is not "showing" by giving its row
 * zero size, and it marks ads that already appear in the invite events as invited. Tapping a card
 * sets selectedPosition and selection_is_active and rebinds every row, so only that row stays
 * visible, now with a message field and confirm and cancel buttons. Confirm posts a request
 * through VolleyService, and the callback built in initVolleyCallback restores that row's button
 * and closes the dialog through Returning.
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
import ir.renrevex.main.models.UserFreelanceAd;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FreelanceAdInviteListAdapter extends RecyclerView.Adapter<FreelanceAdInviteListAdapter.MyViewHolder> {




    private final String TAG = "FreelanceAdInviteAdp";
    /**
     * Item count returned by getItemCount; the constructor and replaceData keep it equal to
     * dataList.size().
     */
    private int size = 0;
    AppCompatActivity activity;
    Context mContext;
    Bitmap bitmap;
    /**
     * In-memory bitmap cache read in bind with the ad id cast to int as its key.
     */
    LruCache<Integer, Bitmap> imageCash;
    List<UserFreelanceAd> dataList;
    List<UserEvent> freelanceAdInviteList;
    Returning returning;
    /**
     * -1 means no row has been tapped; otherwise it holds the adapter position captured by the
     * tapped row's click listener.
     */
    int selectedPosition = -1;
    /**
     * While false, every "showing" ad is laid out; once a card is tapped it stays true, and only
     * the selected row keeps a visible size.
     */
    boolean selection_is_active = false;
    String targetId;
    /**
     * Text sent as the "message" parameter, with "-1" meaning the user typed nothing; both the
     * text watcher and the confirm click write it.
     */
    String message = "-1";
    /**
     * The confirm button and progress bar of the row whose request is in flight, kept so the
     * Volley callback, which gets no row, can restore them.
     */
    Button btActiveConfirmButton;
    LinearLayoutCompat llActiveProgressbar;
    SharedPreferences pref;
    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;


    /**
     * The context is cast to AppCompatActivity, so passing any other Context throws
     * ClassCastException here.
     */
    public FreelanceAdInviteListAdapter(Context context, String targetId, List<UserFreelanceAd> dataList, List<UserEvent> freelanceAdInviteList, Returning returning) {
        this.mContext = context;
        this.activity = (AppCompatActivity) mContext;
        this.returning = returning;
        this.targetId = targetId;
        this.freelanceAdInviteList = freelanceAdInviteList;

        // The callback must exist before VolleyService is built, because the service receives
        // mResultCallback in its constructor; swapping these lines would hand it null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, context);


        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kb as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/32th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 32;
        this.imageCash = new LruCache<>(cacheSize);

        // A null or empty list is swapped for a new ArrayList so replaceData can clear and refill
        // it; a non-empty list is kept by reference, so replaceData also empties and refills the
        // caller's list.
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

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_invite_list, parent, false);
        return new MyViewHolder(view);
    }


    @Override

    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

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
        return dataList.get(position).getId();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivImage;
        TextView tvContent;
        TextView tvInvited;
        EditTextView etvMessage;
        Button btConfirm;
        Button btCancel;
        CardView cvInviteItem;
        ConstraintLayout clInviteItem;
        LinearLayoutCompat llInviteItemButtons;
        LinearLayoutCompat llInviteItemConfirmProgressbar;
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

            // Each holder writes the adapter-wide pref field; bind reads the clip length from it
            // and the confirm request reads user_id.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        }


        public void bind(int position) {

            // Holders are recycled, so the buttons, message field and invited label are hidden
            // first; otherwise a row would keep what an earlier selected or invited ad showed.
            llInviteItemButtons.setVisibility(View.GONE);
            etvMessage.setVisibility(View.GONE);
            tvInvited.setVisibility(View.GONE);

            if (dataList.size() != 0) {


                // A status other than these four changes no layout params, so the row keeps
                // whatever size its previous binding gave it.
                switch (dataList.get(position).getStatus()) {
                    case "paused":
                    case "expired":
                    case "rejected":
                        // Zero-size params hide the row while it still counts in getItemCount.
                        clInviteItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                        llInviteItemButtons.setVisibility(View.GONE);
                        etvMessage.setVisibility(View.GONE);
                        break;


                    case "showing":
                        // Example: with selection_is_active true and selectedPosition 2, only the
                        // row at position 2 gets full width and the other showing rows collapse;
                        // before any tap, every showing row is laid out.
                        if ((position == selectedPosition) || !selection_is_active) {
                            clInviteItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            Log.d("check_hide", "dataList.getId :  " + dataList.get(position).getId());

                            if (freelanceAdInviteList != null) {
                                for (int i = 0; i < freelanceAdInviteList.size(); i++) {
                                    // An invite event's data holds an ad id as text;
                                    // Long.parseLong throws NumberFormatException if it is not
                                    // numeric, and any matching event shows the invited label.
                                    if (dataList.get(position).getId() == Long.parseLong(freelanceAdInviteList.get(i).getData())) {
                                        Log.d("check_hide", " matched ");
                                        tvInvited.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            // The message field and buttons appear only on the selected row, and
                            // only after a tap.
                            if (position == selectedPosition && selection_is_active) {
                                llInviteItemButtons.setVisibility(View.VISIBLE);
                                etvMessage.setVisibility(View.VISIBLE);
                            }


                        } else {
                            clInviteItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                        }

                        break;
                }


                // The maximum length comes from preferences, with -1 passed when it was never
                // stored.
                String clippedIntroduction = MyConvertors.clipText(dataList.get(position).getIntroduction(), pref.getInt("clippedContentMaxLength", -1));
                Log.d(TAG, "clippedIntroduction :  " + clippedIntroduction);
                tvContent.setText(clippedIntroduction);

                bitmap = imageCash.get((int) dataList.get(position).getId());
                String imageName = dataList.get(position).getPhoto();
                // Each load uses a copy of the image scaled to 5 percent as a placeholder until
                // the full image arrives.
                RequestBuilder<Drawable> thumbnail = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);

                if (bitmap != null) {
                    Log.d("onBindViewHolder ", "Image bitmap != null: " + dataList.get(position).getPhoto());
                    Log.d("onBindViewHolder ", "id bitmap != null: " + dataList.get(position).getId());

                    // A cached bitmap is used only when the ad has a photo name; the name "-1"
                    // means no photo, and the default ad image is loaded instead.
                    if (!Objects.equals(imageName, "-1")) {
                        ivImage.setImageBitmap(bitmap);
                    } else {

                        Glide.with(mContext)
                                .load("https://app.example/photos/FX/freelanceAds.png")
                                .thumbnail(thumbnail.load("https://app.example/photos/FX/freelanceAds.png"))
                                .override(100, 100)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .into(ivImage);

                    }

                } else {
                    Log.d("onBindViewHolder", "Image bitmap = null: " + dataList.get(position).getPhoto());
                    Log.d("onBindViewHolder ", "id bitmap = null: " + dataList.get(position).getId());
                    // When this returns "-1" the default ad image URL is kept; otherwise the URL
                    // is built from the returned path and the photo name.
                    String photoPath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPhoto());
                    Log.d("onBindViewHolder", "photoPath : " + photoPath);
                    String imageUrl = "https://app.example/photos/FX/freelanceAds.png";
                    if (!Objects.equals(photoPath, "-1")) {
                        imageUrl = "https://app.example/photos/" + photoPath + "/" + imageName;
                        Log.d("onBindViewHolder", "imagePath != -1 and imageUrl : " + imageUrl);
                    } else {
                        Log.d("onBindViewHolder", "imagePath == -1 and imageUrl : " + imageUrl);
                    }

                    Glide.with(mContext)
                            .load(imageUrl)
                            .thumbnail(thumbnail.load(imageUrl))
                            .override(100, 100)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(ivImage);
                }


                // position is captured when the row is bound; notifyDataSetChanged rebinds every
                // row so the others collapse and this one shows its buttons.
                cvInviteItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        selection_is_active = true;
                        selectedPosition = position;
                        Log.d("check_hide", "on click position :  " + position);
                        Log.d("check_hide", "on clock selectedPosition :  " + selectedPosition);
                        notifyDataSetChanged();
                    }
                });


                etvMessage.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        etvMessage.getEtvEtContent().getText().clear();
                    }
                });

                // The previous watcher is removed first, so a recycled holder does not collect one
                // watcher per binding, each writing to the shared message.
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
                        // Clearing the field turns message back into "-1".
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

                        // The button is hidden and the progress bar shown until the callback
                        // restores them, which keeps a second tap from sending another request.
                        btConfirm.setVisibility(View.GONE);
                        llInviteItemConfirmProgressbar.setVisibility(View.VISIBLE);

                        btActiveConfirmButton = btConfirm;
                        llActiveProgressbar = llInviteItemConfirmProgressbar;
                        // The text is read again at click time, so message comes from this row's
                        // field even if another row's watcher wrote to it last.
                        String typed = etvMessage.getEtvEtContent().getText().toString();
                        message = typed.equals("") ? "-1" : typed;
                        setupConfirmFreelanceAdButtonAction("" + dataList.get(position).getId());
                    }
                });

                btCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel closes the dialog through Returning without sending a request.
                        returning.return_value("close");
                    }
                });
            }
        }
    }


    /**
     * Clears and refills the same list object, so a list passed to the constructor changes too,
     * then updates size and rebinds every row.
     */
    public void replaceData(List<UserFreelanceAd> list) {

        Log.d("replaceData", "list.size :  " + list.size());

        dataList.clear();
        dataList.addAll(list);
        size = dataList.size();

        notifyDataSetChanged();

    }
    /**
     * Posts the invite as a multipart POST; user_id is -1 if it was never stored, message is "-1"
     * when empty, and the request tag lets the callback recognise it.
     */
    private void setupConfirmFreelanceAdButtonAction(String freelanceAdId) {

        Map<String, String> mParams = new HashMap<>();
        mParams.put("operator_id", pref.getLong("user_id", -1) + "");
        mParams.put("target_id", targetId);
        mParams.put("freelanceAd_id", freelanceAdId);
        mParams.put("message", message);

        // tell volley service to do the post service call
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/events/confirm_freelanceAd_invite",
                null, mParams, "CONFIRM_FREELANCE_AD_INVITE");
    }


    /**
     * On success, the confirm button comes back, a toast is shown and the list is closed. On
     * error, the result is logged, the progress bar is hidden and the button comes back so the
     * user can try again.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d(TAG, "notifySuccess : " + response);
                // Both callbacks use the views stored by the last confirm click.
                btActiveConfirmButton.setVisibility(View.VISIBLE);
                llActiveProgressbar.setVisibility(View.GONE);
                Toast.makeText(mContext, "دعوت انجام شد.", Toast.LENGTH_SHORT).show();
                returning.return_value("close");

            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                btActiveConfirmButton.setVisibility(View.VISIBLE);
                llActiveProgressbar.setVisibility(View.GONE);
            }

            // This adapter requests no images through Volley, so image responses are ignored.
            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }
        };
    }
}
