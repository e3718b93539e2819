/*
 * Shows campaign assets in a RecyclerView and runs buying and downloading them. Each row binds its
 * asset's photo, introduction, price and buy and preview buttons. The buy button leads to one of
 * four outcomes: a warning, a free download, a fixed-price invoice, or a price dialog that then
 * opens the invoice. A successful invoice stores the returned track id and starts the file
 * download, and the download's outcome is reported to the server. Those reports go through one
 * VolleyService, whose responses come back to the callback built in initVolleyCallback. The tapped
 * row's buttons, the track id and the file name are kept in adapter fields shared between these
 * steps.
 */
package ir.renrevex.main.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.AssetShowDialogFragment;
import ir.renrevex.main.dialogs.CampaignUserAssetsShowDialogFragment;
import ir.renrevex.main.models.CampaignAsset;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyFileUtils;
import ir.renrevex.main.utils.MyInvoiceBS;
import ir.renrevex.main.utils.NumberTextWatcherForThousand;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Adapter whose rows are built from dataList; the adapter-level fields below carry state from a
 * row's click to the asynchronous invoice, download and server callbacks that follow it.
 */
public class CampaignAssetsShowAdapter extends RecyclerView.Adapter<CampaignAssetsShowAdapter.MyViewHolder> {

    private final String TAG = "CampaignAssetShowAdp";
    List<CampaignAsset> dataList;
    /**
     * Item count reported by getItemCount; the constructor and replaceData keep it equal to
     * dataList.size(), so any other change to dataList must update it too.
     */
    private int size = 0;
    Context mContext;
    AppCompatActivity activity;
    String campaignId;
    String albumId;
    /**
     * Bitmap cache keyed by the asset id cast to int; setImage shows a hit directly instead of
     * loading from the network.
     */
    LruCache<Integer, Bitmap> imageCash;
    /**
     * Login preferences; assigned when a view holder is created, so every method that reads it
     * relies on at least one row having been created first.
     */
    SharedPreferences pref;
    /**
     * Buttons of the row whose buy button was last tapped; payment hides them while the invoice is
     * open and the invoice callback shows them again.
     */
    Button current_buy_button;
    Button current_preview_button;
    Returning returning;
    String asset_purchased_event_id;
    /**
     * Track id returned by a successful invoice; sent with buy and with download failure reports.
     */
    String download_track_id;
    String selected_asset_file_name;
    VolleyService mVolleyService;
    /**
     * Created by initVolleyCallback before the service is built; mVolleyService delivers every
     * response through it, dispatched by the request tag.
     */
    MainActivity.VolleyResult mResultCallback = null;

    public CampaignAssetsShowAdapter(Context context, List<CampaignAsset> dataList, String campaignId, String albumId, Returning returning) {

        mContext = context;
        activity = (AppCompatActivity) context;
        this.campaignId = campaignId;
        this.albumId = albumId;

        // Must run before the VolleyService constructor below, which receives mResultCallback; if
        // it ran later, the service would get the initial null.
        initVolleyCallback();

        mVolleyService = new VolleyService(mResultCallback, context);

        // Heap limit in KiB; for example, a 256 MiB limit gives 262144.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // One thirty-second of that, 8192 in the example; LruCache without a sizeOf override
        // counts entries, so this caps the number of cached bitmaps.
        final int cacheSize = maxMemory / 32;
        imageCash = new LruCache<>(cacheSize);

        // A null or empty list is replaced by a new empty one, so later size(), clear() and get()
        // calls need no null checks; a non-empty list is kept as the very object the caller
        // passed.
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList = dataList;
            size = dataList.size();
        } else {
            this.dataList = new ArrayList<>();
            size = 0;
        }

        Log.d("Asset_Show", "dataList :  " + this.dataList.size());
    }

    @NonNull
    @Override
    public CampaignAssetsShowAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("My_ViewHolder", "dataList :  " + dataList.size());
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_item_campaign_assets_show, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CampaignAssetsShowAdapter.MyViewHolder holder, int position) {
        Log.d("onBind_asset", "dataList.size() :  " + dataList.size());
        // All binding is done by the holder, which reads dataList by this position.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        // Uses the asset's own id as the item id.
        return dataList.get(position).getId();
    }

    /**
     * Holds one row's views; bind fills them from dataList and attaches click handlers that
     * capture the row position.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_user_photo;
        TextView tv_asset_introduction;
        TextView tv_price;
        Button bt_buy;
        Button bt_preview;
        LinearLayoutCompat ll_content;
        CardView cv_main;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            // Stores the preferences in the adapter field shared by all rows and by payment,
            // downloadFile, buy and the other request methods.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
            iv_user_photo = itemView.findViewById(R.id.iv_campaign_assets_show_photo);
            tv_asset_introduction = itemView.findViewById(R.id.tv_campaign_assets_show_introduction);
            tv_price = itemView.findViewById(R.id.tv_campaign_assets_show_price);
            bt_buy = itemView.findViewById(R.id.bt_campaign_assets_show_buy);
            bt_preview = itemView.findViewById(R.id.bt_campaign_assets_show_preview);
            ll_content = itemView.findViewById(R.id.ll_campaign_assets_show_content);
            cv_main = itemView.findViewById(R.id.cv_campaign_assets_show);

        }

        private void bind(int position) {
            // Does nothing when the list is empty; otherwise image, texts and listeners are set in
            // that order for the given position.
            if (dataList.size() != 0) {
                setImage(position);
                setContents(position);
                initListeners(position);
            }
        }

        /**
         * Sets the visibility of the buy button and the introduction, then writes the price text.
         * Buy is shown only while the campaign status is exactly joining, and an introduction of
         * -1 hides its text view.
         */
        @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables", "UseCompatTextViewDrawableApis"})
        private void setContents(int position) {

            Log.d(TAG, "campaignAssetsShowAdp setContents campaign_status : " + dataList.get(position).getCampaign_status());

            if (Objects.equals(dataList.get(position).getCampaign_status(), "joining")) {
                bt_buy.setVisibility(View.VISIBLE);
            } else {
                bt_buy.setVisibility(View.GONE);
            }

            if (Objects.equals(dataList.get(position).getIntroduction(), "-1")) {
                tv_asset_introduction.setVisibility(View.GONE);
            } else {
                tv_asset_introduction.setVisibility(View.VISIBLE);
                tv_asset_introduction.setText(dataList.get(position).getIntroduction());
            }
            // Every branch below overwrites this plain price text.
            tv_price.setText("" + dataList.get(position).getPrice());

            // Three cases apply. Price 0 without owner role code 23 shows the free label and a
            // download button. Role 23 shows the open-price label whatever the price. Any other
            // price is divided by 10 and grouped, so 250000 becomes 25,000 in Persian digits with
            // the toman unit, and the button reads buy.
            if (dataList.get(position).getPrice() == 0 &&
                    !Objects.equals(dataList.get(position).getOwnerRoleCode(), "23")) {
                tv_price.setText("رایگان");
                bt_buy.setText("دانلود");
            } else {
                if (Objects.equals(dataList.get(position).getOwnerRoleCode(), "23")) {
                    tv_price.setText("قیمت : آزاد");
                } else {
                    tv_price.setText(
                            MyConvertors.enToFa(String.format("%,d", (dataList.get(position).getPrice() / 10)) + " تومان ")
                    );
                }
                bt_buy.setText("خرید");
            }

        }

        /**
         * Attaches the four click handlers; each captures this bind's position and reads dataList
         * at click time using that position.
         */
        private void initListeners(int position) {

            // Tapping the content area opens the asset dialog with the asset id, the uploader's
            // user id and a from marker naming this screen.
            ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AssetShowDialogFragment assetShowDialogFragment = new AssetShowDialogFragment();
                    assetShowDialogFragment.show(activity.getSupportFragmentManager(), "campaignAssetsShowFragment");

                    Bundle args = new Bundle();
                    args.putString("asset_id", dataList.get(position).getId() + "");
                    args.putString("user_id", dataList.get(position).getUserId() + "");
                    args.putString("from", "campaignAssetsShow");
                    assetShowDialogFragment.setArguments(args);

                }
            });

            iv_user_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.i(TAG, "iv_user_photo clicked");

                    // Photo base URL built from the stored storage host, falling back to the
                    // default host when none is saved.
                    String storage_photo_url = "https://" + pref.getString("default_storage_location", "appserver.example") + "/" + "photos" + "/";

                    Bundle bundle = new Bundle();
                    // The profile dialog gets an empty result callback, so nothing here reacts to
                    // its result.
                    CampaignUserAssetsShowDialogFragment userShowFragment = new CampaignUserAssetsShowDialogFragment(value -> {
                    });
                    userShowFragment.show(activity.getSupportFragmentManager(), "ProfileShowFragment");
                    // Passes this adapter's campaign and album ids plus the uploader's profile
                    // fields taken from the tapped asset.
                    bundle.putString("campaign_id", campaignId);
                    bundle.putString("album_id", albumId);
                    bundle.putString("user_id", dataList.get(position).getUserId() + "");
                    bundle.putString("inquiry_id", dataList.get(position).getUserInquiryId());
                    bundle.putBoolean("verified", dataList.get(position).getUserIsVerified());
                    bundle.putString("storage_photo_url", storage_photo_url);
                    bundle.putString("user_photo", dataList.get(position).getUserPhoto());
                    bundle.putString("user_name", dataList.get(position).getName());
                    bundle.putString("contact_mobile", dataList.get(position).getUserContactMobile());
                    bundle.putString("user_introduction", dataList.get(position).getUserIntroduction());
                    bundle.putString("user_present_file", dataList.get(position).getUserPresentFile());
                    bundle.putString("user_present_file_status", dataList.get(position).getUserPresentFileStatus());
                    userShowFragment.setArguments(bundle);

                }
            });

            bt_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Remembered so payment and its invoice callback can hide and restore this
                    // row's buttons.
                    current_buy_button = bt_buy;
                    current_preview_button = bt_preview;

                    // -1 when no user id is stored, which matches no owner or uploader id unless
                    // one of them is also -1.
                    long user_id = pref.getLong("user_id", -1);
                    Log.d(TAG, "bt_buy beneficiary can request market : " + dataList.get(position).getBeneficiaryCanRequestMarket());
                    // Checks run in order. A beneficiary that cannot request the market stops with
                    // a warning, and the viewer being the owner or uploader stops with another.
                    // Owner role code 23 asks for a price, a zero price downloads at once, and any
                    // other price goes to the invoice.
                    if (!dataList.get(position).getBeneficiaryCanRequestMarket()) {
                        String warning_message = mContext.getResources().getString(R.string.asset_show_market_request_warning);
                        MyCustomBottomSheet.showOk(mContext, warning_message, mContext.getResources().getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
                    } else if (dataList.get(position).getOwnerId() == user_id
                            || dataList.get(position).getUserId() == user_id
                    ) {
                        String warning_message = mContext.getResources().getString(R.string.asset_show_owner_download_warning);
                        MyCustomBottomSheet.showOk(mContext, warning_message, mContext.getResources().getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
                    } else {
                        if (Objects.equals(dataList.get(position).getOwnerRoleCode(), "23")) {
                            openGetPaymentDF(position);
                        } else {
                            if (dataList.get(position).getPrice() == 0) {
                                // This free path does not update download_track_id.
                                selected_asset_file_name = dataList.get(position).getMain_file();
                                downloadFile(position);
                            } else {
                                // The listed price, in stored units, goes to the invoice.
                                payment(position, dataList.get(position).getPrice());
                            }
                        }

                    }
                }
            });

            // Preview opens the same asset dialog as the content area, under a different fragment
            // tag.
            bt_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AssetShowDialogFragment assetShowDialogFragment = new AssetShowDialogFragment();
                    assetShowDialogFragment.show(activity.getSupportFragmentManager(), "campaignUserAssetsShowFragment");

                    Bundle args = new Bundle();
                    args.putString("asset_id", dataList.get(position).getId() + "");
                    args.putString("user_id", dataList.get(position).getUserId() + "");
                    args.putString("from", "campaignAssetsShow");
                    assetShowDialogFragment.setArguments(args);

                }
            });
        }

        /**
         * Shows the uploader's photo for the row, using the cached bitmap for this asset id when
         * present and loading a 50 by 50 center-cropped image otherwise.
         */
        private void setImage(int position) {
            String fileName = dataList.get(position).getUserPhoto();
            String imageUrl;
            String baseImageUrl;
            baseImageUrl = "https://" + pref.getString("default_storage_location", "appserver.example") + "/photos/";

            // creating request for keep the loaded image in thumbnail
            @SuppressLint("CheckResult")
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext)
                    .asDrawable().sizeMultiplier(0.05f);

            // Cache key is the asset id cast to int, matching the key type of imageCash.
            Bitmap bitmap = imageCash.get((int) dataList.get(position).getId());
            if (bitmap != null) {

                iv_user_photo.setImageBitmap(bitmap);

            } else {

                // get folder name from file name
                String folderName = MyConvertors.convertFileNameToUrl(fileName);
                // The converter returns -1 when it gives no folder; then a fixed default image URL
                // is used instead of one built from the file name.
                if (!Objects.equals(folderName, "-1")) {
                    imageUrl = baseImageUrl + folderName + "/" + fileName;
                } else {
                    imageUrl = "https://appserver.example/photos/FX/users.png";
                }

                Log.d("CampaignAssetShowAdp", "setImage imageUrl : " + imageUrl);

                // loading image from server
                Glide.with(mContext)
                        .load(imageUrl)
                        .thumbnail(thumbnailRequest.load(imageUrl))
                        .override(50, 50)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(iv_user_photo);
            }
        }
    }

    /**
     * Replaces the rows with the given list, keeps size in step and redraws every row; the adapter
     * keeps its own list object and copies the elements into it.
     */
    public void replaceData(List<CampaignAsset> list) {
        Log.d("asset_replaceData", "dataList.size :  " + dataList.size());
        Log.d("asset_replaceData", "list.size :  " + list.size());
        dataList.clear();
        dataList.addAll(list);
        size = dataList.size();
        notifyDataSetChanged();
    }

    /**
     * Shows a dialog where the buyer enters a price for an asset of owner role 23 and, on a
     * confirm within the limits, opens the invoice with that price. Limits come from preferences
     * in stored units and are divided by 10 into toman, so the default minimum 300000 shows as
     * 30,000 toman and the default maximum becomes 30000000.
     */
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables", "UseCompatTextViewDrawableApis"})
    private void openGetPaymentDF(int position) {

        int min_price_toman = (int) (pref.getLong("charity_campaign_asset_price_min", 300000L) / 10);
        int max_price_toman = (int) (pref.getLong("charity_campaign_asset_price_max", 300000000L) / 10);
        // One-element array so the anonymous listeners below can update the entered price in
        // toman; 0 means nothing entered.
        int[] new_price = {0};

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        View getPriceDialog_view = activity.getLayoutInflater().inflate(R.layout.dialog_message_get_price, null);
        dialogBuilder.setView(getPriceDialog_view);

        EditTextView etvPrice = getPriceDialog_view.findViewById(R.id.etv_mgp_price);
        etvPrice.getEtvEtContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        TextView tvHeader = getPriceDialog_view.findViewById(R.id.tv_mgp_header);
        TextView tvMessage = getPriceDialog_view.findViewById(R.id.tv_mgp_message);
        Button btConfirm = getPriceDialog_view.findViewById(R.id.bt_mgp_confirm);
        Button btLeave = getPriceDialog_view.findViewById(R.id.bt_mgp_leave);

        AlertDialog alertGetPriceDialog = dialogBuilder.create();
        // Transparent window background so only the inflated layout draws; requireNonNull throws
        // if the dialog has no window.
        Objects.requireNonNull(alertGetPriceDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertGetPriceDialog.show();

        // The message joins three text lines and the minimum price in Persian digits with the
        // toman unit.
        String message = mContext.getResources().getString(R.string.asset_show_get_price_message_line_1)
                + "\n\n"
                + mContext.getResources().getString(R.string.asset_show_get_price_message_line_2)
                + "\n\n"
                + mContext.getResources().getString(R.string.asset_show_get_price_message_line_3)
                + " "
                + MyConvertors.enToFa(String.format("%,d", (min_price_toman)))
                + " "
                + mContext.getResources().getString(R.string.toman);
        tvMessage.setText(message);
        tvHeader.setText(mContext.getResources().getString(R.string.asset_show_get_price_header));

        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Zero, or any value at least the minimum, passes to the maximum check. With the
                // default limits, 20000 shows the minimum warning, 40000 closes the dialog and
                // calls payment with 400000, and 0 also reaches payment, with 0.
                if (new_price[0] == 0 || new_price[0] >= min_price_toman) {
                    if (new_price[0] > max_price_toman) {
                        MyCustomBottomSheet.showOk(mContext, mContext.getResources().getString(R.string.asset_essential_max_price) + " "
                                        + MyConvertors.enToFa("" + max_price_toman) + " " + mContext.getResources().getString(R.string.toman),
                                mContext.getResources().getString(R.string.ok), new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        return null;
                                    }
                                });
                    } else {
                        alertGetPriceDialog.dismiss();
                        // Converts back from toman to stored units by multiplying by 10.
                        payment(position, (new_price[0] * 10));
                    }
                } else {
                    MyCustomBottomSheet.showOk(mContext, mContext.getResources().getString(R.string.asset_essential_min_price) + " "
                                    + MyConvertors.enToFa(String.format("%,d", (min_price_toman))) + " " + mContext.getResources().getString(R.string.toman),
                            mContext.getResources().getString(R.string.ok), new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                }
            }
        });

        btLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertGetPriceDialog.dismiss();
            }
        });

        // Input type is set again, with centered 16sp text and the EditTextView checkbox hidden.
        etvPrice.getEtvEtContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        etvPrice.getEtvEtContent().setTextSize(16);
        etvPrice.getEtvEtContent().setGravity(Gravity.CENTER);
        etvPrice.getEtvCbCheck().setVisibility(View.GONE);
        // Clearing the field also empties the subtitle and alert and resets the stored price to 0.
        etvPrice.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etvPrice.getEtvEtContent().getText().clear();
                etvPrice.getEtvTvSubtitle().setText("");
                etvPrice.getEtvTvAlert().setText("");
                new_price[0] = 0;
            }
        });
        etvPrice.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable editable) {

                // Empty text counts as 0; commas are stripped before parsing, so grouped text such
                // as 40,000 parses as 40000.
                long p_price = 0;
                if (!editable.toString().equals("")) {
                    p_price = Long.parseLong(editable.toString().replaceAll(",", ""));
                }

                Log.d(TAG, "etvAssetEssentialPrice afterTextChanged p_price : " + p_price);

                // Within the maximum, NumberTextWatcherForThousand is set up on the field and its
                // result value becomes the stored price, or 0 when the field is empty.
                if (p_price <= max_price_toman) {
                    new NumberTextWatcherForThousand(this, etvPrice.getEtvEtContent());
                    NumberTextWatcherForThousand.setup();
                    if (!etvPrice.getEtvEtContent().getText().toString().equals("")) {
                        Log.d(TAG, "afterTextChanged NumberTextWatcherForThousand.getResultValue() : " + NumberTextWatcherForThousand.getResultValue());
                        new_price[0] = Integer.parseInt(NumberTextWatcherForThousand.getResultValue());
                    } else {
                        new_price[0] = 0;
                    }
                } else {
                    // Above the maximum the last digit is dropped. With the default maximum
                    // 30000000, typing 300000001 rewrites the field to 30000000, and setText runs
                    // this watcher again with the shortened text.
                    etvPrice.getEtvEtContent().setText(p_price / 10 + "");
                    new_price[0] = (int) (p_price / 10);
                }
            }
        });
    }

    /**
     * Hides the row's buttons, adds VAT when the beneficiary is vatable and opens MyInvoiceBS for
     * the total; its callback restores the buttons and starts the download on success.
     * current_buy_button and current_preview_button must already be set by the buy click.
     */
    private void payment(int position, int price) {

        current_buy_button.setVisibility(View.GONE);
        current_preview_button.setVisibility(View.GONE);

        String function_name = mContext.getResources().getString(R.string.buy);

        // VAT percent from preferences, 0 when not stored.
        int vat_percent = pref.getInt("vat_percent", 0);
        boolean vat_is_applied = dataList.get(position).isBeneficiary_vatable();
        long beneficiary_id = dataList.get(position).getBeneficiaryId();

        int vat;
        if (vat_is_applied) {
            // Truncated to int: a price of 500000 at 9 percent gives 45000, for a total of 545000;
            // a non-vatable beneficiary pays the price alone.
            vat = (int) ((vat_percent / 100D) * price);
        } else {
            vat = 0;
        }
        int total_payable_amount = price + vat;

        // The campaign id is parsed with Long.parseLong, which throws NumberFormatException if it
        // is not a number.
        MyInvoiceBS myInvoiceBS = new MyInvoiceBS(
                mContext,
                function_name,
                null,
                "campaign_assets",
                "buy",
                vat,
                0,
                beneficiary_id,
                -1L,
                dataList.get(position).getId(),
                Long.parseLong(campaignId),
                total_payable_amount,
                0,
                price,
                vat_percent,
                track_id -> {
                    Log.i(TAG, "payment result : " + track_id);
                    current_buy_button.setVisibility(View.VISIBLE);
                    current_preview_button.setVisibility(View.VISIBLE);

                    // Any track id other than failed, canceled or error counts as a paid invoice;
                    // it is kept for buy and for failure reports, and the main file is downloaded.
                    if (!Objects.equals(track_id, "failed") &&
                            !Objects.equals(track_id, "canceled") &&
                            !Objects.equals(track_id, "error")
                    ) {
                        download_track_id = track_id;
                        selected_asset_file_name = dataList.get(position).getMain_file();
                        downloadFile(position);
                    } else {
                        // failed and canceled show the failure sheet, while error shows nothing
                        // here.
                        if (!Objects.equals(track_id, "error")) {
                            MyCustomBottomSheet.showOkWithHeader(mContext, null, null, function_name,
                                    mContext.getResources().getString(R.string.showcase_promote_failed_message), mContext.getResources().getString(R.string.ok),
                                    new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            return null;
                                        }
                                    });
                        }
                    }
                });

        myInvoiceBS.show(activity.getSupportFragmentManager(), "MyInvoiceBS");
    }

    /**
     * Starts the main file download through MyFileUtils and, from its result string, either
     * records the purchase or reports the failed download.
     */
    private void downloadFile(int position) {
        Log.i(TAG, "downloadFile ");
        // Owner role code 23 is treated as an album, and as the parent album when the asset id
        // equals this adapter's albumId.
        boolean is_album = Objects.equals(dataList.get(position).getOwnerRoleCode(), "23");
        boolean is_parent_album = (dataList.get(position).getId() + "").equals(albumId);
        int price = dataList.get(position).getPrice();

        String id = dataList.get(position).getMain_file();
        long file_size_byte = dataList.get(position).getMain_file_size_byte();
        String message = mContext.getResources().getString(R.string.download_cancel_question);
        String money_return = mContext.getResources().getString(R.string.cancel_money_return_warning);
        // The money-return warning is added to the cancel question whenever money may have been
        // paid, meaning a nonzero price or role code 23.
        if (dataList.get(position).getPrice() != 0 || Objects.equals(dataList.get(position).getOwnerRoleCode(), "23")) {
            message = message + "\n" + money_return;
        }
        // The introduction value is passed as the storage table argument.
        String storageTable = dataList.get(position).getIntroduction();
        String storageFileLocation = dataList.get(position).getStorage_file_location();
        MyFileUtils.downloadFile_PR(mContext, TAG, storageFileLocation, storageTable, id, file_size_byte, message,
                value -> {
                    // Only a free non-album asset or a free parent album goes to free_buy. A free
                    // album that is not the parent, and every priced asset, go to buy with the
                    // invoice track id; for example, an album priced 0 whose id differs from
                    // albumId goes to buy.
                    switch (value) {
                        case "completed":
                            if (!(is_album && price == 0 && !is_parent_album)) {
                                if (price == 0) {
                                    free_buy(position);
                                } else {
                                    buy(position);
                                }
                            } else {
                                buy(position);
                            }
                            break;

                        // Cancels and errors are reported only when money may have been paid,
                        // using the same test as the warning above; other result strings are
                        // ignored.
                        case "canceled":
                            if (price != 0 || is_album)
                                sendDownloadFailedToServer("cancel");
                            break;

                        case "error":
                            if (price != 0 || is_album)
                                sendDownloadFailedToServer("technical");
                            break;
                    }
                });
    }

    /**
     * Records a paid purchase with the invoice track id, user id, asset id and the asset's listed
     * price; the response comes back tagged BUY_ASSET.
     */
    private void buy(int position) {
        selected_asset_file_name = dataList.get(position).getMain_file();
        Map<String, String> params = new HashMap<>();
        params.put("track_id", download_track_id);
        params.put("user_id", pref.getLong("user_id", -1) + "");
        params.put("asset_id", dataList.get(position).getId() + "");
        params.put("payment", dataList.get(position).getPrice() + "");

        mVolleyService.sendVolleyMultiPartRequest(
                1,
                "https://appserver.example/api/assets/buy",
                null,
                params,
                "BUY_ASSET");
    }

    /**
     * Records a free download with only user and asset ids; no track id is sent.
     */
    private void free_buy(int position) {

        Log.d(TAG, "free_buy()");

        Map<String, String> params = new HashMap<>();
        params.put("user_id", pref.getLong("user_id", -1) + "");
        params.put("asset_id", dataList.get(position).getId() + "");
        mVolleyService.sendVolleyMultiPartRequest(
                1,
                "https://appserver.example/api/assets/free_buy",
                null,
                params,
                "FREE_BUY_ASSET");
    }

    /**
     * Reports a canceled or failed download with the stored track id. The reason picks the request
     * tag, so the response lands in the matching case of the callback, which informs the user.
     */
    private void sendDownloadFailedToServer(String reason) {

        String function_name = null;
        if (Objects.equals(reason, "cancel")) {
            function_name = "OPERATION_FAILED_CANCEL";
        } else if (Objects.equals(reason, "technical")) {
            function_name = "OPERATION_FAILED_TECHNICAL";
        }

        Map<String, String> params = new HashMap<>();
        params.put("track_id", download_track_id);
        params.put("tag", TAG);
        params.put("source", "downloading_file");
        params.put("reason", reason);

        mVolleyService.sendVolleyMultiPartRequest(1,
                "https://appserver.example/api/accounting/operation_failed",
                null,
                params,
                function_name);
    }

    /**
     * Builds the callback that receives every mVolleyService response and switches on the tag each
     * request was sent with.
     */
    void initVolleyCallback() {

        mResultCallback = new MainActivity.VolleyResult() {

            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d(TAG, "notifySuccess : " + response);

                switch (tag) {

                    case "BUY_ASSET":
                        Log.i("BUY_ASSET", "notifySuccess : " + response);
                        break;

                    case "SAVE_SUCCESSFUL_DOWNLOAD":
                        Log.i("SAVE_SUCCESS", "notifySuccess : " + response);
                        if (!response.equals("no_match")) {
                            Log.i("SAVE_SUCCESS", "successful download saved in asset events.");
                        }
                        break;

                    case "OPERATION_FAILED_CANCEL":
                        Log.i(TAG, "notifySuccess OPERATION_FAILED_CANCEL : " + response);
                        // The user is told only after the server answers the cancel report.
                        String message_cancel = mContext.getResources().getString(R.string.cancel_download_refused_inform);

                        MyCustomBottomSheet.showOk(mContext, message_cancel, mContext.getResources().getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
                        break;

                    case "OPERATION_FAILED_TECHNICAL":
                        Log.i(TAG, "notifySuccess OPERATION_FAILED_TECHNICAL : " + response);
                        // Technical failures add the money-return notice to the refusal message.
                        String message_technical = mContext.getResources().getString(R.string.technical_download_refused_inform) + "\n" +
                                mContext.getResources().getString(R.string.technical_money_return_inform);

                        MyCustomBottomSheet.showOk(mContext, message_technical, mContext.getResources().getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
                        break;
                }
            }

            @Override
            public void deliverImageResponse(Bitmap bitmapImage, String tag) {

            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                // Errors for any tag are only logged; nothing is shown and the row's buttons are
                // not touched.
                Log.i(TAG, "notifyError: " + error);
            }
        };
    }

}
