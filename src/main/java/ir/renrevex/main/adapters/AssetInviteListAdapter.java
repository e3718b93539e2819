/*
 * Lists the user's assets as invite cards in a RecyclerView and lets the user pick one, type an
 * optional message and confirm, which posts an invite request through VolleyService. Binding hides
 * cards by asset status and by the current selection, marks assets found in assetInviteList as
 * invited, and loads each image from an in-memory bitmap cache or with Glide. Selection, the typed
 * message and the views of the pending confirm live in adapter fields shared by all holders; a
 * click updates them and notifyDataSetChanged rebinds every row. The Volley callback restores the
 * pending confirm views and reports "close" through Returning on success.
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
import ir.renrevex.main.models.UserAsset;
import ir.renrevex.main.models.UserEvent;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AssetInviteListAdapter extends RecyclerView.Adapter<AssetInviteListAdapter.MyViewHolder> {

    private final String TAG = "AssetInviteAdp";
    AppCompatActivity activity;
    Context mContext;
    /**
     * This value is what getItemCount reports and must equal dataList.size(), so every method that
     * changes dataList must also reset it.
     */
    private int size = 0; // آیتم هایی را تعیین میکند که تو این ریسایکلوور ما میتوانیم ویو های نمایشی داشته باشیم
    List<UserAsset> dataList;
    Bitmap bitmap;
    /**
     * Keyed by the asset id cast to int. With no sizeOf override, LruCache counts each bitmap as
     * one unit, so the size set in the constructor is a maximum number of entries.
     */
    LruCache<Integer, Bitmap> imageCash;
    String targetId;



    SharedPreferences pref;


    VolleyService mVolleyService;
    /**
     * Created by initVolleyCallback. It must exist before VolleyService is built in the
     * constructor, because the service receives this reference.
     */
    MainActivity.VolleyResult mResultCallback = null;

    Returning returning;

    /**
     * Events whose data field holds an asset id; bind compares each one against the row's asset to
     * decide whether to show the invited label. May be null.
     */
    List<UserEvent> assetInviteList;

    public AssetInviteListAdapter(Context context, String targetId, List<UserAsset> dataList, List<UserEvent> assetInviteList, Returning returning) {
        this.mContext = context;
        // The cast throws ClassCastException unless the context is an AppCompatActivity; holders
        // use activity to open shared preferences.
        this.activity = (AppCompatActivity) context;
        this.returning = returning;

        this.targetId = targetId;
        this.assetInviteList = assetInviteList;



        // Order matters: mResultCallback is null until this runs, and the next line hands it to
        // VolleyService.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);



        // The cache budget is one thirty-second of the maximum heap in kilobytes; a 256 MB heap
        // gives 262144 / 32 = 8192.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 32;
        this.imageCash = new LruCache<>(cacheSize);



        // A non-empty list is kept by reference, so replaceData later clears and refills the
        // caller's list. A null or empty argument gets a fresh ArrayList.
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList = dataList;

            this.size = dataList.size();
        } else {
            this.dataList = new ArrayList<>();
            this.size = 0;
        }


        Log.d(TAG, "dataList size:  " + this.dataList.size());
    }

    @NonNull
    @Override
    public AssetInviteListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_item_invite_list, parent, false);
        return new AssetInviteListAdapter.MyViewHolder(v);
    }

    /**
     * Selection state shared by all rows. Once a card click sets selection_is_active, only the
     * showing row at selectedPosition stays visible, and it shows the buttons and message field.
     */
    int selectedPosition = RecyclerView.NO_POSITION;
    boolean selection_is_active = false;
    @Override
    public void onBindViewHolder(AssetInviteListAdapter.MyViewHolder holder, final int position) {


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
        // Returns the asset's server id; position must be valid for dataList.
        return dataList.get(position).getId();

    }

    public void replaceData(List<UserAsset> dataList) {
        // The argument must not be null. Its items are copied into the adapter's existing list
        // rather than replacing the reference, then size is reset and all rows are rebound.
        Log.d("replaceData", "list.size :  " + dataList.size());
        this.dataList.clear();
        this.dataList.addAll(dataList);
        this.size = this.dataList.size();
        this.notifyDataSetChanged();
    }

    /**
     * Holds one invite card's views. Every click handler is attached again on each bind, because
     * the holder is reused for different positions.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        CardView cvInviteItem;
        ImageView ivImage;
        TextView tvContent;

        Button btConfirm;
        Button btCancel;

        EditTextView etvMessage;

        TextView tvInvited;

        LinearLayoutCompat llInviteItemButtons;
        final ConstraintLayout clInviteItem;

        LinearLayoutCompat llInviteItemConfirmProgressbar;

        /**
         * The last watcher attached to the message field, kept so the next bind can remove it
         * before adding a new one.
         */
        TextWatcher messageWatcher;


        public MyViewHolder(View v) {
            super(v);
            ivImage = v.findViewById(R.id.iv_invite_item_image);
            tvContent = v.findViewById(R.id.tv_invite_item_content);

            etvMessage = v.findViewById(R.id.etv_invite_item_message);

            btConfirm = v.findViewById(R.id.bt_invite_item_confirm);
            btCancel = v.findViewById(R.id.bt_invite_item_cancel);

            tvInvited = v.findViewById(R.id.tv_invite_item_invited);

            cvInviteItem = v.findViewById(R.id.cv_invite_item);
            clInviteItem = v.findViewById(R.id.cl_invite_item);

            llInviteItemButtons = v.findViewById(R.id.ll_invite_item_buttons);
            llInviteItemConfirmProgressbar = v.findViewById(R.id.ll_invite_item_confirm_progressbar);

            // Each holder reassigns the adapter-wide pref field; bind and
            // setupConfirmAssetButtonAction read it, so it is set once any holder exists.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        }


        public void bind(final int position) {


            // Resets the per-row views first, because a recycled holder may still show the
            // buttons, message field or invited label from another position.
            llInviteItemButtons.setVisibility(View.GONE);
            etvMessage.setVisibility(View.GONE);

            tvInvited.setVisibility(View.GONE);


            if (dataList.size() != 0) {

                // Rows are collapsed by giving the card zero-size layout params instead of
                // removing the item, so positions and getItemCount stay the same. A status outside
                // these five keeps whatever params the holder last had.
                switch (dataList.get(position).getStatus()) {
                    case "expired":
                    case "paused":
                    case "unaccepted":
                    case "rejected":
                        clInviteItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));

                        llInviteItemButtons.setVisibility(View.GONE);
                        etvMessage.setVisibility(View.GONE);

                        break;
                    case "showing":

                        // While a selection is active, every showing row except the selected one
                        // collapses. For example, after tapping position 2, rows 0, 1 and 3 get 0
                        // by 0 and row 2 stays full width.
                        if (position != selectedPosition && selection_is_active) {
                            clInviteItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));

                            break;
                        }

                        // Restores full size, because this holder may have been collapsed for an
                        // earlier position.
                        clInviteItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        Log.d("check_hide", "dataList.getId :  " + dataList.get(position).getId());


                        if (assetInviteList != null) {
                            for (int i = 0; i < assetInviteList.size(); i++) {

                                // Each event's data must parse as a long, or parseLong throws
                                // NumberFormatException. A match at any index turns the label on.
                                if (dataList.get(position).getId() == Long.parseLong(assetInviteList.get(i).getData())) {

                                    Log.d("check_hide", " matched ");

                                    tvInvited.setVisibility(View.VISIBLE);
                                }

                            }
                        }


                        // فقط آیتم انتخاب شده دکمه ها و فیلد پیام را نشان میدهد
                        if (position == selectedPosition && selection_is_active) {
                            llInviteItemButtons.setVisibility(View.VISIBLE);
                            etvMessage.setVisibility(View.VISIBLE);
                        }

                        break;
                }


                // The maximum length comes from preferences and is -1 when it was never stored.
                String clipped_content = MyConvertors.clipText(dataList.get(position).getIntroduction(),
                        pref.getInt("clippedContentMaxLength", -1));
                Log.d(TAG, "clippedIntroduction :  " + clipped_content);
                tvContent.setText(clipped_content);



                // Looks up the cache by the asset id narrowed to int. bitmap is an adapter field
                // that every bind overwrites.
                bitmap = imageCash.get((int) dataList.get(position).getId());

                final String imagePhoto = dataList.get(position).getPhoto();

                // A low-resolution preview at 5% of the target size, shown while the full image
                // loads.
                final RequestBuilder<Drawable> thumbnailRequest = Glide
                        .with(mContext)
                        .asDrawable()
                        .sizeMultiplier(0.05f);

                // A cached bitmap is used only when the photo field is not "-1"; otherwise the
                // default asset image is loaded.
                if (bitmap != null) {
                    Log.d("onBindViewHolder ", "Image bitmap != null: " + dataList.get(position).getPhoto());
                    Log.d("onBindViewHolder ", "id bitmap != null: " + dataList.get(position).getId());

                    // کنترل می کنیم اگر عکسی ارسال شده، نمایش میدهد
                    if (!Objects.equals(imagePhoto, "-1")) {
                        ivImage.setImageBitmap(bitmap);
                    } else {
                        String imageUrl = "https://service.example/photos/FX/assets.png";

                        Glide.with(mContext)
                                .load(imageUrl)
                                .thumbnail(thumbnailRequest.load(imageUrl))
                                .override(150, 150)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .into(ivImage);

                    }

                } else {
                    Log.d("onBindViewHolder", "Image bitmap = null: " + dataList.get(position).getPhoto());
                    Log.d("onBindViewHolder ", "id bitmap = null: " + dataList.get(position).getId());

                    // On a cache miss the photo name is mapped to a folder path. A result of "-1"
                    // selects the default image; any other result builds the URL from the path and
                    // the file name.
                    String imagePath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPhoto());
                    Log.d("onBindViewHolder", "photoPath : " + imagePath);
                    String imageUrl;

                    if (!Objects.equals(imagePath, "-1")) {
                        imageUrl = "https://service.example/photos/" + imagePath + "/" + imagePhoto;
                        Log.d("onBindViewHolder", "imagePath != -1 and imageUrl : " + imageUrl);
                    } else {
                        imageUrl = "https://service.example/photos/FX/assets.png";
                        Log.d("onBindViewHolder", "imagePath == -1 and imageUrl : " + imageUrl);
                    }

                    // Loads into ivImage at 150 by 150 with a center crop, caching both the source
                    // and the resized image on disk.
                    Glide.with(mContext)
                            .load(imageUrl)
                            .thumbnail(thumbnailRequest.load(imageUrl))
                            .override(150, 150)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(ivImage);

                }


                cvInviteItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Selection is set before notifyDataSetChanged, so the rebind of every row
                        // sees it and collapses the others.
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


                // Removes the watcher from the previous bind first; otherwise each rebind of this
                // holder would add one more watcher to the same field.
                etvMessage.getEtvEtContent().removeTextChangedListener(messageWatcher);
                etvMessage.getEtvEtContent().addTextChangedListener(messageWatcher = new TextWatcher() {
                    public void afterTextChanged(Editable s) {

                        // Writes the adapter-level message, with "-1" standing for an empty field;
                        // all rows share this value.
                        if (!etvMessage.getEtvEtContent().getText().toString().equals("")) {

                            message = etvMessage.getEtvEtContent().getText().toString();


                        } else {
                            message = "-1";
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }
                });


                btConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Swaps the button for the progressbar and stores both views in adapter
                        // fields, because the Volley callback has no holder reference and restores
                        // these views.
                        btConfirm.setVisibility(View.GONE);

                        llInviteItemConfirmProgressbar.setVisibility(View.VISIBLE);

                        btActiveConfirmButton = btConfirm;
                        llActiveProgressbar = llInviteItemConfirmProgressbar;
                        String typed = etvMessage.getEtvEtContent().getText().toString();
                        // Reads the field again here so the sent message matches what is typed
                        // now; an empty field becomes "-1".
                        message = typed.equals("") ? "-1" : typed;

                        setupConfirmAssetButtonAction(dataList.get(position).getId() + "");

                    }
                });


                btCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Cancel sends "close" to the caller without making any request.
                        returning.return_value("close");

                    }
                });

            }


        }


    }

    /**
     * Confirm state shared across holders. Only the views from the most recent confirm click are
     * kept, so overlapping requests all restore the same views.
     */
    String message = "-1";
    Button btActiveConfirmButton;
    LinearLayoutCompat llActiveProgressbar;

    private void setupConfirmAssetButtonAction(String assetId) {

        Map<String, String> params = new HashMap<>();
        // operator_id is the stored user id, or -1 when the preference is missing; target_id is
        // the value given to the constructor.
        params.put("operator_id", "" + pref.getLong("user_id", -1));
        params.put("target_id", targetId);
        params.put("asset_id", assetId);


        params.put("message", message);


        // A multipart POST with null in the headers argument; the tag string is passed through to
        // the callback.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/events/confirm_asset_invite",
                null, params, "CONFIRM_FREELANCE_AD_INVITE");

    }


    void initVolleyCallback() {
        // On success it shows a toast and sends "close" through Returning. On error it only shows
        // a toast, so the list stays open for another try.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d(TAG, "notifySuccess : " + response);

                // Both the success and error paths restore the button and hide the progressbar.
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

                Toast.makeText(mContext, "خطا در ارسال دعوت.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void deliverImageResponse(final Bitmap bitmap, String requestTag) {
            }
        };
    }

}
