/*
 * Shows a list of campaign assets as RecyclerView rows with price, owner, status chip, file sizes
 * and two thumbnails, which Volley fetches into an LruCache held by the adapter. Row controls
 * accept, unaccept or hide an asset, or change its price, by posting through one VolleyService.
 * That service's callback, built in the constructor before the service, reports "ok" through the
 * Returning and rebinds the rows. NewFilter filters rows by status: it keeps an unfiltered copy in
 * dataListTemp and sends results through replaceData. dataList holds the rows on screen and size
 * backs getItemCount, so the two must change together.
 */
package ir.renrevex.main.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.android.material.chip.Chip;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.ProfileShowDialogFragment;
import ir.renrevex.main.models.CampaignAsset;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyFileUtils;
import ir.renrevex.main.utils.MyServerMessageController;
import ir.renrevex.main.utils.NumberTextWatcherForThousand;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;
import ir.renrevex.main.volley.VolleySingleton;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class CampaignAssetAdapter extends RecyclerView.Adapter<CampaignAssetAdapter.MyViewHolder> implements Filterable {
    private final String TAG = "CampaignAssetAdp";
    Context mContext;
    /**
     * dataList holds the rows being bound, and it is the same object the caller passed when that
     * list was non-empty, so replaceData's clear and addAll also change the caller's list;
     * dataListTemp is the unfiltered copy and mFiltered the latest filter output.
     */
    List<CampaignAsset> dataList, dataListTemp, mFiltered;
    /**
     * Asset thumbnails are stored under the asset id and user thumbnails under its bitwise
     * complement, so one cache holds both kinds.
     */
    LruCache<Integer, Bitmap> imageCash;
    Returning returning;
    /**
     * Scratch fields for the cache lookups in onBindViewHolder; every bind overwrites them.
     */
    Bitmap assetImageBitmap, userImageBitmap, imageBitmap;
    AppCompatActivity activity;
    /**
     * Reported by getItemCount; only the constructor and replaceData set it, each time together
     * with dataList.
     */
    private int size = 0;
    /**
     * Assigned by each MyViewHolder constructor and read in onBindViewHolder for the default photo
     * domain; RecyclerView creates a holder before it binds one, so it is set before the first
     * bind reads it.
     */
    SharedPreferences pref;
    String userId, usage;
    /**
     * Cleared at the start of each filtering run and set when its results are published.
     */
    boolean filter_is_activated = false;
    VolleyService mVolleyService;
    /**
     * Built by initVolleyCallback and passed to the VolleyService constructor, so it has to exist
     * before that service is created.
     */
    MainActivity.VolleyResult mResultCallback = null;
    private final NewFilter mFilter;

    public CampaignAssetAdapter(Context mContext, String userId, String usage, List<CampaignAsset> dataList, Returning returning) {
        mFiltered = new ArrayList<>();
        mFilter = new NewFilter();
        this.mContext = mContext;
        this.userId = userId;
        this.usage = usage;
        // The context must be an AppCompatActivity or this cast throws ClassCastException; the
        // activity supplies the fragment manager, the layout inflater and the shared preferences.
        activity = (AppCompatActivity) mContext;
        this.returning = returning;
        // LruCache's sizeOf is not overridden here, so the limit counts bitmaps rather than bytes:
        // a 256 MB heap gives 262144 KB, and 262144 / 32 = 8192 cached entries.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 32;
        imageCash = new LruCache<>(cacheSize);
        // A null or empty list is replaced by a new ArrayList, so replaceData and the filter
        // always have a list to clear and fill.
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList = dataList;
            size = this.dataList.size();
        } else {
            this.dataList = new ArrayList<>();
            size = 0;
        }
        // The callback must be built first, because VolleyService receives mResultCallback when it
        // is constructed.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        Log.d(TAG, "dataList size:  " + this.dataList.size());
    }

    @Override
    public Filter getFilter() {
        // Each call returns the same NewFilter, which shares dataListTemp and mFiltered with the
        // adapter.
        return mFilter;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is still
        // passed so the layout params are resolved.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_campaign_assets, parent, false);
        return new MyViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        Log.d(TAG, "onBind" + " usage :  " + usage);
        Log.d(TAG, "onBind" + " id :  " + dataList.get(position).getId());
        mContext.getResources();
        if (dataList.size() != 0) {

            // The price goes through Integer.valueOf, so it must be an integer within int range;
            // for 1500000 the "%,d" pattern gives 1,500,000, with the default locale's grouping
            // separator, and the currency label is put before it. The whole string then goes to
            // MyConvertors.enToFa.
            holder.tvCampaignAssetItemPrice.setText(MyConvertors.enToFa(" تومان " + String.format("%,d", Integer.valueOf(dataList.get(position).getPrice()))));
            holder.tvCampaignAssetItemUserName.setText(dataList.get(position).getUserName());
            // The checkbox shows the current acceptance flag. Its click listener below reads the
            // new state after the box toggles.
            holder.cbCampaignAssetItemPresentable.setChecked(dataList.get(position).isAccepted());
            Log.d(TAG, "getStatus_fa() : " + dataList.get(position).getStatus_fa());
            Log.d(TAG, "getStatus() : " + dataList.get(position).getStatus());
            holder.cpCampaignAssetItemStatus.setText(dataList.get(position).getStatus_fa());
            // Expired, rejected and paused rows hide the checkbox. Showing rows hide it unless the
            // owner role code is "23", and only unaccepted sets it VISIBLE. Any other status
            // changes neither the chip colour nor the checkbox, so both keep whatever the recycled
            // holder last had.
            switch (dataList.get(position).getStatus()) {
                case "expired":
                    holder.cpCampaignAssetItemStatus.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.expired_status)));
                    holder.cbCampaignAssetItemPresentable.setVisibility(View.INVISIBLE);
                    break;
                case "rejected":
                    holder.cpCampaignAssetItemStatus.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.rejected_status)));
                    holder.cbCampaignAssetItemPresentable.setVisibility(View.INVISIBLE);
                    break;
                case "showing":
                    holder.cpCampaignAssetItemStatus.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.showing_status)));
                    if (!Objects.equals(dataList.get(position).getOwnerRoleCode(), "23"))
                        holder.cbCampaignAssetItemPresentable.setVisibility(View.INVISIBLE);
                    break;
                case "paused":
                    holder.cpCampaignAssetItemStatus.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.paused_status)));
                    holder.cbCampaignAssetItemPresentable.setVisibility(View.INVISIBLE);
                    break;
                case "unaccepted":
                    holder.cpCampaignAssetItemStatus.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.refused_status)));
                    holder.cbCampaignAssetItemPresentable.setVisibility(View.VISIBLE);
                    break;
            }
            // Each call returns a two-element array, and elements 0 and 1 are joined with a space
            // for the size label.
            String[] resultFileSize = MyConvertors.getReadableByteUnitFa(dataList.get(position).getMain_file_size_byte());

            String[] resultPresentSize = MyConvertors.getReadableByteUnitFa(dataList.get(position).getPresent_file_size_byte());

            holder.tvCampaignAssetItemFileSize.setText(resultFileSize[0] + " " + resultFileSize[1]);
            holder.tvCampaignAssetItemPresentSize.setText(resultPresentSize[0] + " " + resultPresentSize[1]);
            // The presentation section appears only when the presentation file has a non-zero
            // size. INVISIBLE keeps its space in the layout, so row heights stay alike.
            if (dataList.get(position).getPresent_file_size_byte() != 0)
                holder.llCampaignAssetItemPresent.setVisibility(View.VISIBLE);
            else
                holder.llCampaignAssetItemPresent.setVisibility(View.INVISIBLE);

            String assetImageName = dataList.get(position).getPhoto();
            // The cache key is the asset id. The user image below uses its complement.
            final int assetKey = (int) dataList.get(position).getId();
            // The tag records which asset this view was bound for, so a late image response can
            // tell whether the view still belongs to that asset.
            holder.ivCampaignAssetItemAssetImage.setTag(assetKey);
            assetImageBitmap = imageCash.get(assetKey);
            // On a cache hit the view is hidden when the photo name is "-1". On a miss, the same
            // decision is made by whether convertFileNameToUrl returned "-1".
            if (assetImageBitmap != null) {
                if (!Objects.equals(assetImageName, "-1")) {
                    holder.ivCampaignAssetItemAssetImage.setVisibility(View.VISIBLE);
                    holder.ivCampaignAssetItemAssetImage.setImageBitmap(assetImageBitmap);
                } else
                    holder.ivCampaignAssetItemAssetImage.setVisibility(View.GONE);
            } else {
                Log.d(TAG, "onBind" + " bitmap == null " + " assetImageName: " + assetImageName);
                String folder = MyConvertors.convertFileNameToUrl(assetImageName);
                String storage_location = dataList.get(position).getStorage_photo_location();
                String domain;
                // The row's photo storage location is used as the host unless it is null, empty or
                // the literal text "null"; then the host comes from the "default_storage_location"
                // preference.
                if (storage_location == null || storage_location.equals("") || storage_location.equals("null")) {
                    domain = pref.getString("default_storage_location", "app.example");
                } else {
                    domain = storage_location;
                }
                String url = "https://" + domain + "/photos/";
                String imgAddr = url + folder + "/" + assetImageName;
                if (!Objects.equals(folder, "-1")) {
                    holder.ivCampaignAssetItemAssetImage.setVisibility(View.VISIBLE);
                    // Volley decodes the response scaled down to fit within 100 by 100 pixels
                    // before calling the listener. The user thumbnail below uses 30 by 30.
                    ImageRequest imageRequest = new ImageRequest(
                            imgAddr,
                            new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap bitmap) {
                                    // Runs after the bind returns. RecyclerView may have recycled
                                    // the holder for another row by then, so the image is set only
                                    // while the view still belongs to this asset.
                                    imageCash.put(assetKey, bitmap);
                                    // The tag comparison keeps a response for one asset from being
                                    // drawn into a holder rebound for another, even though the
                                    // bitmap is cached either way.
                                    if (bitmap != null && Objects.equals(holder.ivCampaignAssetItemAssetImage.getTag(), assetKey)) {
                                        holder.ivCampaignAssetItemAssetImage.setImageBitmap(bitmap);

                                    }
                                }
                            },
                            100,
                            100,
                            Bitmap.Config.ARGB_8888,
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // A failed download is only logged and the view stays visible.
                                    // The next bind misses the cache and requests the image again.
                                    Log.d(TAG, "Volley Error : " + "\n" + volleyError.getMessage());
                                }
                            }
                    );
                    // Adding the requests to request queue
                    VolleySingleton.getInstance(mContext).addToRequestQueue(imageRequest);
                } else {
                    holder.ivCampaignAssetItemAssetImage.setVisibility(View.GONE);
                }
            }
            String userImageName = dataList.get(position).getUserPhoto();
            // User images are keyed by the complement of the asset id, apart from asset images.
            final int userKey = ~(int) dataList.get(position).getId();
            holder.ivCampaignAssetItemUserImage.setTag(userKey);
            userImageBitmap = imageCash.get(userKey);
            if (userImageBitmap != null) {
                if (!Objects.equals(userImageName, "-1")) {
                    holder.ivCampaignAssetItemUserImage.setVisibility(View.VISIBLE);
                    holder.ivCampaignAssetItemUserImage.setImageBitmap(userImageBitmap);
                } else
                    holder.ivCampaignAssetItemUserImage.setVisibility(View.GONE);

            } else {
                Log.d(TAG, "onBind" + " bitmap == null " + " userImageName: " + userImageName);
                String folder = MyConvertors.convertFileNameToUrl(userImageName);
                // The user photo is fetched from the asset's photo storage location, with the same
                // fallback to the default preference.
                String storage_location = dataList.get(position).getStorage_photo_location();
                String domain;
                if (storage_location == null || storage_location.equals("") || storage_location.equals("null")) {
                    domain = pref.getString("default_storage_location", "app.example");
                } else {
                    domain = storage_location;
                }
                String url = "https://" + domain + "/photos/";
                String imgAddr = url + folder + "/" + userImageName;
                if (!Objects.equals(folder, "-1")) {
                    holder.ivCampaignAssetItemUserImage.setVisibility(View.VISIBLE);
                    ImageRequest imageRequest = new ImageRequest(
                            imgAddr,
                            new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap bitmap) {
                                    imageCash.put(userKey, bitmap);
                                    // Checked against userKey for the same reason the asset image
                                    // checks assetKey.
                                    if (bitmap != null && Objects.equals(holder.ivCampaignAssetItemUserImage.getTag(), userKey)) {
                                        holder.ivCampaignAssetItemUserImage.setImageBitmap(bitmap);

                                    }
                                }
                            },
                            30,
                            30,
                            Bitmap.Config.ARGB_8888,
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    Log.d(TAG, "Volley Error : " + "\n" + volleyError.getMessage());
                                }
                            }
                    );
                    // Adding the requests to request queue
                    VolleySingleton.getInstance(mContext).addToRequestQueue(imageRequest);
                } else {
                    holder.ivCampaignAssetItemUserImage.setVisibility(View.GONE);
                }
            }
            // CheckBox toggles itself before the click listener runs, so isChecked here is already
            // the new state. For owner role "23", checking accepts and unchecking unaccepts at
            // once. Other owners first see a warning sheet. Its first callable accepts only if the
            // box is now checked, and its second toggles the box back. Unchecking and confirming
            // sends nothing.
            holder.cbCampaignAssetItemPresentable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "ItemPresentable" + " clicked. isChecked? : " + holder.cbCampaignAssetItemPresentable.isChecked());
                    if (!Objects.equals(dataList.get(position).getOwnerRoleCode(), "23")) {
                        Drawable icon = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                        String yesText = mContext.getResources().getString(R.string.continue_anyway);
                        String noText = mContext.getResources().getString(R.string.leave);
                        MyCustomBottomSheet.showYesNoWithHeader(mContext, icon, icon, "یادآوری", "بعد از تایید، کالا قابل مشاهده خواهد شد و این تصمیم، غیر قابل تغییر خواهد بود.", yesText, noText, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                if (holder.cbCampaignAssetItemPresentable.isChecked())
                                    acceptAsset(position);
                                return null;
                            }
                        }, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                holder.cbCampaignAssetItemPresentable.toggle();
                                return null;
                            }
                        });
                    } else if (holder.cbCampaignAssetItemPresentable.isChecked())
                        acceptAsset(position);
                    else
                        unAcceptAsset(position);
                }
            });
            holder.ivCampaignAssetItemHide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first callable posts the hide request and shows the progress bar, which
                    // notifySuccess or notifyError hides again. The second callable does nothing,
                    // so the sheet just closes.
                    MyCustomBottomSheet.showYesNo(mContext, "حذف کالا، غیر قابل برگشت است.", "حذف", "انصراف", new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            Map<String, String> params = new HashMap<>();
                            params.put("asset_id", "" + dataList.get(position).getId());
                            // The "HIDE_ASSET" tag is how notifySuccess recognises this response
                            // among the four request kinds.
                            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/assets/hide_asset_by_id", null, params, "HIDE_ASSET");
                           new MyErrorController(mContext).showProgressbar();

                            return null;
                        }
                    }, new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                }
            });

            // Opens the owner's profile dialog. The bundle carries the owner's user id and the
            // fixed source "campaignAssetAdapter", and it is attached right after show() queues
            // the fragment transaction.
            holder.llCampaignAssetItemUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "llCampaignAssetsItemName clicked");
                    Log.d(TAG, "llCampaignAssetsItemName user Id : " + dataList.get(position).getUserId());
                    final Bundle bundle = new Bundle();
                    ProfileShowDialogFragment fragment = new ProfileShowDialogFragment();
                    fragment.show(activity.getSupportFragmentManager(), "ProfileFragment");
                    bundle.putString("user_id", "" + dataList.get(position).getUserId());
                    bundle.putString("from", "campaignAssetAdapter");
                    fragment.setArguments(bundle);
                }
            });
            // These three buttons each hand one text field of the asset (introduction, description
            // or slogan) to MyServerMessageController for display.
            holder.btCampaignAssetItemIntroduction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyServerMessageController myServerMessageController = new MyServerMessageController(mContext);
                    myServerMessageController.showContent(dataList.get(position).getIntroduction());
                }
            });
            holder.btCampaignAssetItemDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyServerMessageController myServerMessageController = new MyServerMessageController(mContext);
                    myServerMessageController.showContent(dataList.get(position).getDescription());
                }
            });
            holder.btCampaignAssetItemSlogan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyServerMessageController myServerMessageController = new MyServerMessageController(mContext);
                    myServerMessageController.showContent(dataList.get(position).getSlogan());
                }
            });
            holder.ivCampaignAssetItemPricing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the price dialog for this row. The request goes out only when its
                    // submit button is pressed.
                    updatePrice(position);
                }
            });
            holder.ivCampaignAssetItemDownloadFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // false selects the main file, its size and its storage location; the
                    // presentation button below passes true.
                    downloadFile(position, false);
                }
            });
            holder.ivCampaignAssetItemDownloadPresent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadFile(position, true);
                }
            });
        }
    }

    /**
     * Posts the asset id with tag "ACCEPTED" and shows the progress bar until the callback
     * responds. A new parameter map is built on every call, so requests do not share state.
     */
    private void acceptAsset(int position) {
        Map<String, String> params = new HashMap<>();
        params.put("asset_id", "" + dataList.get(position).getId());
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/assets/accept_asset_by_id", null, params, "ACCEPTED");
        new MyErrorController(mContext).showProgressbar();
    }

    /**
     * Same shape as acceptAsset, with the unaccept endpoint and tag "UNACCEPTED".
     */
    private void unAcceptAsset(int position) {
        Map<String, String> params = new HashMap<>();
        params.put("asset_id", "" + dataList.get(position).getId());
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/assets/unAccept_asset_by_id", null, params, "UNACCEPTED");
        new MyErrorController(mContext).showProgressbar();
    }

    /**
     * Downloads the main file, or the presentation file when present is true. The item's
     * introduction is passed as the service name. The result of the download is ignored.
     */
    private void downloadFile(int position, boolean present) {
        Log.i(TAG, "downloadFile ");
        String file_name = present ? dataList.get(position).getPresent_file() : dataList.get(position).getMain_file();
        long size = present ? dataList.get(position).getPresent_file_size_byte() : dataList.get(position).getMain_file_size_byte();
        String cancel_question = mContext.getResources().getString(R.string.download_cancel_question);
        String service_name = dataList.get(position).getIntroduction();
        String storage_location = present ? dataList.get(position).getStorage_present_location() : dataList.get(position).getStorage_file_location();
        // The same flag picks the remote folder, "presents" or "assets", passed to
        // MyFileUtils.downloadFile_PR.
        MyFileUtils.downloadFile_PR(mContext, TAG, storage_location, present ? "presents" : "assets", service_name, file_name, size, cancel_question, result -> {

        });
    }

    @Override
    public int getItemCount() {
        // Returns the size field rather than dataList.size(). The two agree because replaceData
        // and the constructor set them together.
        return size;
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses this only when stable ids are turned on; it returns the asset's own
        // id.
        return dataList.get(position).getId();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void replaceData(List<CampaignAsset> list) {
        Log.d(TAG, "replaceData" + " list.size :  " + list.size());

        // The snapshot is copied before dataList is cleared, so it holds the incoming rows.
        // Example: replacing 10 rows with 4 leaves dataList, dataListTemp and size all at 4.
        dataListTemp = new ArrayList<>(list);
        dataList.clear();
        dataList.addAll(list);
        size = list.size();
        // Every visible row is rebound, because no per-item change information is kept.
        notifyDataSetChanged();
    }

    /**
     * All four return keys are handled alike. The caller is told "ok" and rows are rebound from
     * the current dataList; nothing is re-fetched here. Errors hide the progress bar and show a
     * short message; image responses are ignored.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d(TAG, "notifySuccess" + " : " + response);
                Log.d(TAG, "notifySuccess" + " tag: " + tag);
                // Any tag other than the four listed is ignored: nothing is returned and the
                // progress bar stays as it is.
                switch (tag) {
                    case "HIDE_ASSET":
                    case "UPDATE_PRICE":
                    case "ACCEPTED":
                    case "UNACCEPTED":
                        // Reports "ok" to the Returning given to the constructor; the local
                        // dataList is not changed by any of these responses.
                        returning.return_value("ok");
                        notifyDataSetChanged();
                        new MyErrorController(mContext).hideProgressbar();
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                new MyErrorController(mContext).hideProgressbar();
                Toast.makeText(mContext, "خطا در انجام درخواست", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }
        };
    }

    /**
     * price is a one-element array so the anonymous listeners below can write to it. It starts at
     * the current price, so an unedited submit keeps it.
     */
    private void updatePrice(int position) {
        Log.d(TAG, "price_before : " + dataList.get(position).getPrice());
        final String[] price = {"" + dataList.get(position).getPrice()};
        // One map is made per dialog, so pressing submit twice re-sends the same two keys with
        // their latest values.
        Map<String, String> params = new HashMap<>();
        NumberFormat nf = NumberFormat.getInstance(new Locale("fa"));

        // Create a new Dialog
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        // Set the view of the dialog
        View mView = activity.getLayoutInflater().inflate(R.layout.dialog_message_get_number, null);
        dialogBuilder.setView(mView);
        AlertDialog alertDialog = dialogBuilder.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        EditTextView etvPrice = mView.findViewById(R.id.etv_get_number);
        Button btSubmit = mView.findViewById(R.id.bt_get_number_submit);
        Button btCancel = mView.findViewById(R.id.bt_get_number_cancel);
        // A numeric keyboard is requested for the amount field.
        etvPrice.getEtvEtContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        etvPrice.getEtvTvTitle().setText(mContext.getResources().getString(R.string.user_campaign_edit_price_message));
        // The field starts with the current price, matching the starting value of price[0].
        etvPrice.getEtvEtContent().setText("" + dataList.get(position).getPrice());
        // The clear icon and a tap on the field itself both empty the text and the subtitle, so
        // the old price can be replaced quickly.
        etvPrice.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etvPrice.getEtvEtContent().getText().clear();
                etvPrice.getEtvTvSubtitle().setText("");
            }
        });
        etvPrice.getEtvEtContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etvPrice.getEtvEtContent().getText().clear();
                etvPrice.getEtvTvSubtitle().setText("");
            }
        });
        etvPrice.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                new NumberTextWatcherForThousand(this, etvPrice.getEtvEtContent());
                NumberTextWatcherForThousand.setup();
                if (!etvPrice.getEtvEtContent().getText().toString().equals("")) {
                    price[0] = NumberTextWatcherForThousand.getResultValue();
                } else {
                    price[0] = "0";
                }
                Log.d("afterTextChanged", "price : " + price[0]);
            }
        });
        // Posts the asset id and price[0] with tag "UPDATE_PRICE" and closes the dialog. Unlike
        // the other requests, no progress bar is shown here, though the callback still tries to
        // hide one.
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                params.put("asset_id", "" + dataList.get(position).getId());
                params.put("price", price[0]);
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/assets/update_price_by_id", null, params, "UPDATE_PRICE");
                alertDialog.dismiss();
            }
        });
        // Cancel only closes the dialog; nothing is sent and price[0] is discarded.
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Inner, not static, because its constructor writes the adapter's pref field.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView cvCampaignAssetItem;
        ImageView ivCampaignAssetItemAssetImage, ivCampaignAssetItemUserImage, ivCampaignAssetItemDownloadFile, ivCampaignAssetItemDownloadPresent, ivCampaignAssetItemHide, ivCampaignAssetItemPricing;
        TextView tvCampaignAssetItemPrice, tvCampaignAssetItemUserName, tvCampaignAssetItemFileSize, tvCampaignAssetItemPresentSize;
        CheckBox cbCampaignAssetItemPresentable;
        Chip cpCampaignAssetItemStatus;
        Button btCampaignAssetItemIntroduction, btCampaignAssetItemDescription, btCampaignAssetItemSlogan;
        LinearLayoutCompat llCampaignAssetItemPresent, llCampaignAssetItemUser;

        public MyViewHolder(View view) {
            super(view);
            ivCampaignAssetItemAssetImage = view.findViewById(R.id.iv_campaign_asset_item_asset_image);
            ivCampaignAssetItemUserImage = view.findViewById(R.id.iv_campaign_asset_item_user_image);
            ivCampaignAssetItemHide = view.findViewById(R.id.iv_campaign_asset_item_hide);
            tvCampaignAssetItemPrice = view.findViewById(R.id.tv_campaign_asset_item_price);
            tvCampaignAssetItemUserName = view.findViewById(R.id.tv_campaign_asset_item_user_name);
            tvCampaignAssetItemFileSize = view.findViewById(R.id.tv_campaign_asset_item_file_size);
            tvCampaignAssetItemPresentSize = view.findViewById(R.id.tv_campaign_asset_item_present_size);
            btCampaignAssetItemIntroduction = view.findViewById(R.id.bt_campaign_asset_item_introduction);
            btCampaignAssetItemDescription = view.findViewById(R.id.bt_campaign_asset_item_description);
            btCampaignAssetItemSlogan = view.findViewById(R.id.bt_campaign_asset_item_slogan);
            cbCampaignAssetItemPresentable = view.findViewById(R.id.cb_campaign_asset_item_presentable);
            ivCampaignAssetItemDownloadFile = view.findViewById(R.id.iv_campaign_asset_item_download_file);
            ivCampaignAssetItemDownloadPresent = view.findViewById(R.id.iv_campaign_asset_item_download_present);
            ivCampaignAssetItemPricing = view.findViewById(R.id.iv_campaign_asset_item_pricing);
            cvCampaignAssetItem = view.findViewById(R.id.cv_campaign_asset_item);
            cpCampaignAssetItemStatus = view.findViewById(R.id.cp_campaign_asset_item_status);
            llCampaignAssetItemUser = view.findViewById(R.id.ll_campaign_asset_item_user);
            llCampaignAssetItemPresent = view.findViewById(R.id.ll_campaign_asset_item_present);
            // Every holder loads the same "loginSharePref" file into the adapter's single pref
            // field.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        }
    }

    /**
     * dataListTemp holds the unfiltered list between filters. Each run filters from it, so
     * filters never stack on an already filtered list.
     */
    public class NewFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Filter runs this method on a worker thread and publishResults on the UI thread. That
            // is why this method reads a local list and leaves dataList alone.
            Log.d(TAG, "FilterResults charSequence :  " + charSequence);
            filter_is_activated = false;
            // Null before the first publish or replaceData; until then dataList is still the full
            // list. A local is read here, so the adapter's list changes only on the UI thread.
            List<CampaignAsset> dataList = dataListTemp != null ? dataListTemp : CampaignAssetAdapter.this.dataList;
            mFiltered = new ArrayList<>();
            FilterResults filterResults = new FilterResults();
            // An empty constraint keeps every row of the unfiltered list.
            if (charSequence.length() == 0) {
                mFiltered.addAll(dataList);
            } else {
                // The constraint is lowercased with the root locale and trimmed before matching.
                String filterPattern = charSequence.toString().toLowerCase(Locale.ROOT).trim();
                Log.d(TAG, " FilterResults" + " dataList.size() :  " + dataList.size());
                Log.d(TAG, "FilterResults filterPattern :  " + filterPattern);
                for (CampaignAsset item : dataList) {
                    // An item matches when its lowercased status appears anywhere in the pattern,
                    // so one constraint can select several statuses: "showing,paused" keeps
                    // showing and paused rows and drops the rest.
                    if (filterPattern.contains(item.getStatus().toLowerCase())) {
                        Log.d("FilterResults", "data index :  " + dataList.indexOf(item));
                        mFiltered.add(item);
                        Log.d("FilterResults", "mFiltered index :  " + mFiltered.indexOf(item));
                    }
                }
            }
            filterResults.values = mFiltered;
            // count is the number of matching rows; publishResults passes values to replaceData,
            // which sets size from it.
            filterResults.count = mFiltered.size();
            Log.d(TAG, "FilterResults results.count :  " + filterResults.count);
            return filterResults;
        }

        @SuppressLint("NotifyDataSetChanged")
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Only the first publish takes dataList as the full list; later ones keep the
            // snapshot, since dataList then holds filtered rows.
            if (dataListTemp == null)
                dataListTemp = new ArrayList<>(dataList);
            // Held in a local because replaceData overwrites dataListTemp with the filtered rows.
            List<CampaignAsset> fullList = dataListTemp;
            Log.d(TAG, "publishResults" + " dataListTemp size:  " + dataListTemp.size());
            // Set here and cleared at the start of each filtering run.
            filter_is_activated = true;
            // Each run fills a new list. replaceData copies it into dataList and takes it as the
            // snapshot, so the full snapshot is put back afterwards.
            replaceData((List<CampaignAsset>) filterResults.values);
            dataListTemp = fullList;
        }
    }
}
