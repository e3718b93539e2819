/*
 * Lists the user's campaigns in an invite dialog and sends an invitation for one of them to
 * targetId. Only rows whose status is joining or selling take up space. Tapping a card stores its
 * position and rebinds every row: other rows collapse to zero size, and the tapped row shows a
 * message box with confirm and cancel buttons. Confirm posts the campaign, target and message
 * through VolleyService. The callback built in initVolleyCallback then restores the row that was
 * pressed, using the shared btActiveConfirmButton and llActiveProgressbar fields, and on success
 * returns "close" through Returning. Campaign images come from Volley ImageRequests and are cached
 * in an LruCache keyed by campaign id.
 */
package ir.renrevex.main.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.UserCampaign;
import ir.renrevex.main.models.UserEvent;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;
import ir.renrevex.main.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CampaignInviteListAdapter extends RecyclerView.Adapter<CampaignInviteListAdapter.MyViewHolder> {

    private final String TAG = "CampaignInviteAdp";
    /**
     * Set by the last confirm click so the shared Volley callback knows which row's button and
     * spinner to restore; a later click replaces the earlier pair.
     */
    Button btActiveConfirmButton;
    LinearLayoutCompat llActiveProgressbar;
    Context context;
    /**
     * -1 with selection_is_active false means nothing is chosen yet, so every joining or selling
     * row is shown at full width.
     */
    int selectedPosition;
    boolean selection_is_active;
    String targetId;
    /**
     * Holds the text typed in the message box, or "-1" when the box is empty; it is sent as the
     * "message" form field.
     */
    String message;
    /**
     * Assigned in MyViewHolder's constructor, so it is only available once at least one row has
     * been created.
     */
    SharedPreferences pref;

    /**
     * Kept equal to dataList.size() by the constructor and replaceData, and returned by
     * getItemCount.
     */
    private int size = 0;
    /**
     * A single field reused by every bind to hold the cache lookup for the row being bound.
     */
    Bitmap bitmap;

    MainActivity.VolleyResult mResultCallback = null;
    LruCache<Integer, Bitmap> imageCash;
    VolleyService mVolleyService;
    AppCompatActivity activity;
    Returning returning;

    List<UserEvent> campaignInviteList;
    List<UserCampaign> dataList;

    public CampaignInviteListAdapter(Context context, String targetId, List<UserCampaign> dataList, List<UserEvent> invitesList, Returning returning) {
        this.selectedPosition = -1;
        this.selection_is_active = false;
        this.context = context;
        this.size = 0;

        this.message = "-1";
        this.mResultCallback = null;
        this.activity = (AppCompatActivity) context;
        this.returning = returning;
        this.targetId = targetId;
        this.campaignInviteList = invitesList;
        // initVolleyCallback has to run first: VolleyService receives mResultCallback in its
        // constructor, and without this call it would receive null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, context);
        //Get max available VM memory, exceeding this amount will throw an OutOfMemory exception. Stored in kilobytes as LruCache takes an int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/32th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 32;
        // Worked example: with a 256 MB heap, maxMemory is 262144 and cacheSize is 262144 / 32 =
        // 8192.
        this.imageCash = new LruCache<>(cacheSize);

        // A null or empty input is replaced with a new list, so getItemCount returns 0 and
        // replaceData has a list to fill. A non-empty list is kept by reference, so replaceData
        // clears and refills the caller's list.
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
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_invite_list, parent, false);

        return new MyViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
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
        // Row ids are the campaign ids of the rows.
        return dataList.get(position).getId();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void replaceData(List<UserCampaign> list) {
        Log.d("replaceData", "list.size :  " + list.size());
        dataList.clear();
        dataList.addAll(list);
        size = dataList.size();
        notifyDataSetChanged();
    }


    /**
     * Sends operator_id (the stored user_id, or -1 if none is stored), target_id, campaign_id and
     * the current message as a multipart POST tagged CONFIRM_CAMPAIGN_INVITE. The result arrives
     * through mResultCallback.
     */
    private void setupConfirmCampaignButtonAction(String campaignId) {
        Log.d(TAG, "setupConfirmCampaignButtonAction campaignId:  " + campaignId);
        Map<String, String> keys = new HashMap<>();
        keys.put("operator_id", pref.getLong("user_id", -1) + "");
        keys.put("target_id", targetId);
        keys.put("campaign_id", campaignId);
        keys.put("message", message);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/events/confirm_campaign_invite", null, keys, "CONFIRM_CAMPAIGN_INVITE");

    }

    void initVolleyCallback() {
        // On success, the clicked row's confirm button comes back, its spinner hides, a toast
        // appears and "close" is returned. On error the button comes back, the spinner hides and
        // a toast appears, so the user can try again.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d(TAG, "notifySuccess : " + response);
                btActiveConfirmButton.setVisibility(View.VISIBLE);
                llActiveProgressbar.setVisibility(View.GONE);
                Toast.makeText(context, "دعوت انجام شد.", Toast.LENGTH_SHORT).show();
                returning.return_value("close");
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                if (btActiveConfirmButton != null) {
                    btActiveConfirmButton.setVisibility(View.VISIBLE);
                }
                if (llActiveProgressbar != null) {
                    llActiveProgressbar.setVisibility(View.GONE);
                }
                Toast.makeText(context, "ارسال دعوت انجام نشد.", Toast.LENGTH_SHORT).show();
            }



            // Images for this adapter come from volley_imageRequest, so this hook does nothing.
            @Override
            public void deliverImageResponse(Bitmap imageBitmap, String tag) {
            }

        };
    }

    /**
     * Looks up a row's views once per holder. Its constructor also sets the adapter-wide pref,
     * which bind and the confirm request read.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;      // iv_invite_item_image
        TextView tvContent;     // tv_invite_item_content
        TextView tvInvited;     // tv_invite_item_invited
        EditTextView etvMessage;    // etv_invite_item_message
        CardView cvInviteItem;  // cv_invite_item
        ConstraintLayout clInviteItem;  // cl_invite_item
        LinearLayoutCompat llInviteItemButtons;
        LinearLayoutCompat llInviteItemConfirmProgressbar;
        Button btConfirm;
        Button btCancel;
        /**
         * Kept so the next bind of this holder can remove the watcher it added last time.
         * Otherwise a recycled row would collect one watcher per bind.
         */
        TextWatcher messageWatcher;

        public MyViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.iv_invite_item_image);
            tvContent = view.findViewById(R.id.tv_invite_item_content);
            etvMessage = view.findViewById(R.id.etv_invite_item_message);
            btConfirm = view.findViewById(R.id.bt_invite_item_confirm);
            btCancel = view.findViewById(R.id.bt_invite_item_cancel);
            tvInvited = view.findViewById(R.id.tv_invite_item_invited);
            cvInviteItem = view.findViewById(R.id.cv_invite_item);
            clInviteItem = view.findViewById(R.id.cl_invite_item);
            llInviteItemButtons = view.findViewById(R.id.ll_invite_item_buttons);
            llInviteItemConfirmProgressbar = view.findViewById(R.id.ll_invite_item_confirm_progressbar);


            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        }


        /**
         * Buttons, message box and the invited label are hidden first because holders are recycled
         * and may still show another row's state. The switch then reveals them per status and
         * selection. For example, if row 2 (joining) is selected, row 2 gets full width with its
         * buttons and message box, while row 0 (selling) is set to 0 by 0.
         */
        public void bind(final int position) {

            llInviteItemButtons.setVisibility(View.GONE);
            etvMessage.setVisibility(View.GONE);
            tvInvited.setVisibility(View.GONE);

            if (dataList.size() != 0) {
                Log.d(TAG, "status :  " + dataList.get(position).getStatus());
                // Statuses other than the four listed leave the layout params as the last bind of
                // this holder set them.
                switch (dataList.get(position).getStatus()) {
                    case "joining":
                    case "selling":
                        if ((position == selectedPosition) || !selection_is_active) {
                            clInviteItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            Log.d("check_hide", "dataList.getId :  " + dataList.get(position).getId());
                            if (campaignInviteList != null) {
                                for (int i = 0; i < campaignInviteList.size(); i++) {
                                    // Each invite event's data is parsed as a campaign id. An
                                    // event with data "15" marks campaign 15 as already invited.
                                    // Data that is not numeric makes parseLong throw.
                                    if (dataList.get(position).getId() == Long.parseLong(campaignInviteList.get(i).getData())) {
                                        Log.d("check_hide", " matched ");
                                        tvInvited.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            if ((position == selectedPosition) && selection_is_active) {
                                llInviteItemButtons.setVisibility(View.VISIBLE);
                                etvMessage.setVisibility(View.VISIBLE);
                            }
                        } else {
                            clInviteItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                        }
                        break;
                    // These statuses are always collapsed, whether or not a row is selected.
                    case "unapproved":
                    case "finished":
                        clInviteItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                        llInviteItemButtons.setVisibility(View.GONE);
                        etvMessage.setVisibility(View.GONE);
                        break;
                }
                // The introduction is clipped to the stored clippedContentMaxLength, or to -1 when
                // that value is missing.
                String clippedIntroductionText = MyConvertors.clipText(dataList.get(position).getIntroduction(), pref.getInt("clippedContentMaxLength", -1));
                Log.d(TAG, "clippedIntroduction :  " + clippedIntroductionText);
                tvContent.setText(clippedIntroductionText);
                bitmap = imageCash.get((int) dataList.get(position).getId());
                String photoName = dataList.get(position).getPhoto();
                String defaultPath = "https://service.example/photos/FX/campaigns.png";
                if (bitmap != null) {
                    Log.d("onBindViewHolder ", "Image bitmap != null: " + dataList.get(position).getPhoto());
                    Log.d("onBindViewHolder ", "id bitmap != null: " + dataList.get(position).getId());
                    // A cached bitmap is shown only when the row has a photo name. With "-1" the
                    // default image is requested instead, and that result is then cached under
                    // this campaign id.
                    if (!Objects.equals(photoName, "-1")) {
                        ivImage.setImageBitmap(bitmap);
                    } else {
                        volley_imageRequest(position, defaultPath);
                    }
                } else {
                    Log.d("onBindViewHolder", "Image bitmap = null: " + dataList.get(position).getPhoto());
                    Log.d("onBindViewHolder ", "id bitmap = null: " + dataList.get(position).getId());
                    // On a cache miss, the photo file name is mapped to a directory. A "-1" result
                    // selects the default campaign image; otherwise the URL is built from the
                    // directory and the file name.
                    String photoDirPath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPhoto());
                    Log.d("onBindViewHolder", "photoPath : " + photoDirPath);
                    String imageUrl;
                    if (!Objects.equals(photoDirPath, "-1")) {
                        imageUrl = "https://service.example/photos/" + photoDirPath + "/" + photoName;
                        Log.d("onBindViewHolder", "imagePath != -1 and imageUrl : " + imageUrl);
                    } else {
                        imageUrl = defaultPath;
                        Log.d("onBindViewHolder", "imagePath == -1 and imageUrl : " + imageUrl);
                    }
                    volley_imageRequest(position, imageUrl);
                }

                // check if item is clicked
                cvInviteItem.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NotifyDataSetChanged")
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

                // Removes the watcher added by this holder's previous bind before a new one is
                // attached for the current position.
                if (messageWatcher != null) {
                    etvMessage.getEtvEtContent().removeTextChangedListener(messageWatcher);
                }
                messageWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Keeps message in step with the box, with an empty box stored as "-1".
                        if (!etvMessage.getEtvEtContent().getText().toString().equals("")) {
                            message = etvMessage.getEtvEtContent().getText().toString();
                        } else {
                            message = "-1";
                        }
                    }
                };
                etvMessage.getEtvEtContent().addTextChangedListener(messageWatcher);


                // Hides the button and shows the spinner until the callback restores them. The
                // text is read again here so the message comes from this row's box, even if
                // another row's watcher wrote the field last.
                btConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "btConfirm.setOnClickListener campaignId:  " + dataList.get(position).getId());
                        btConfirm.setVisibility(View.GONE);
                        llInviteItemConfirmProgressbar.setVisibility(View.VISIBLE);
                        btActiveConfirmButton = btConfirm;
                        llActiveProgressbar = llInviteItemConfirmProgressbar;
                        String typed = etvMessage.getEtvEtContent().getText().toString();
                        message = typed.equals("") ? "-1" : typed;
                        setupConfirmCampaignButtonAction(dataList.get(position).getId()+"");
                    }
                });

                btCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the dialog through Returning without sending any request.
                        returning.return_value("close");
                    }
                });
            }

        }

        /**
         * Requests an image at most 300 by 300 in ARGB_8888. The result is cached under the row's
         * campaign id before the position check, so a later bind of the row finds it. The image is
         * set only if this holder is still at the same position, so a recycled holder does not
         * show another row's image.
         */
        private void volley_imageRequest(final int position, String imageUrl) {
            // Load Image from Volley
            ImageRequest imageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmapRes) {
                    imageCash.put((int) dataList.get(position).getId(), bitmapRes);
                    if (bitmapRes != null && getAdapterPosition() == position) {
                        ivImage.setImageBitmap(bitmapRes);
                    }
                }
            }, 300, 300, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are only logged; the ImageView is left as it was.
                    Log.d("CampaignInviteAdp", "Volley Error : " + '\n' + error.getMessage());
                }
            });
            VolleySingleton.getInstance(context).addToRequestQueue(imageRequest);
        }
    }


}
