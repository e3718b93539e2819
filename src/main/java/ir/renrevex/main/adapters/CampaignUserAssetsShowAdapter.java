/*
 * Shows a campaign's assets as RecyclerView cards and runs the buy or download flow for each card.
 * Binding fills each card with a photo, an introduction and a price. The buy button then leads to
 * one of: a warning, a user-entered price dialog, a direct free download, or a paid invoice. A
 * paid invoice yields a track id that is kept in a field; the file is then downloaded and the
 * outcome is reported to the server through VolleyService, whose replies arrive in the callback
 * built in initVolleyCallback. The preferences, the last-pressed buy and preview buttons and the
 * track id are adapter fields shared by all cards.
 */
package ir.renrevex.main.adapters;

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

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.AssetShowDialogFragment;
import ir.renrevex.main.models.CampaignAsset;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyFileUtils;
import ir.renrevex.main.utils.MyInvoiceBS;
import ir.renrevex.main.utils.NumberTextWatcherForThousand;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * getItemCount reports the size field rather than dataList.size(), so the constructor and
 * replaceData must keep the two equal whenever the list changes.
 */
public class CampaignUserAssetsShowAdapter extends RecyclerView.Adapter<CampaignUserAssetsShowAdapter.MyViewHolder> {
    private final String TAG = "CampUserAssetShowAdp";

    Context mContext;
    /**
     * Keyed by asset id and read in setImage; the capacity is one thirty-second of the maximum
     * heap in kilobytes, e.g. a 256 MB heap gives 262144 / 32 = 8192.
     */
    LruCache<Integer, Bitmap> imageCash;
    String campaignId, albumId;
    AppCompatActivity activity;
    private int size = 0;
    /**
     * Assigned in every view holder's constructor, so it is set before any card click can read it
     * in the buy, price or payment paths.
     */
    SharedPreferences pref;
    List<CampaignAsset> dataList;
    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;
    /**
     * Set by the buy click of whichever card was pressed, so payment hides and restores that
     * card's buttons; payment is only reached after such a click.
     */
    Button current_buy_button, current_preview_button;
    /**
     * download_track_id holds the id from the last successful invoice and is sent with buy and
     * failure reports; selected_asset_file_name is set before each download.
     */
    String download_track_id, selected_asset_file_name;

    public CampaignUserAssetsShowAdapter(Context context, List<CampaignAsset> dataList, String campaignId, String albumId) {
        this.mContext = context;
        // The cast throws ClassCastException unless the context is an AppCompatActivity, which
        // supplies the fragment manager and layout inflater used for every dialog here.
        activity = (AppCompatActivity) context;
        this.campaignId = campaignId;
        this.albumId = albumId;

        // The callback must exist before VolleyService is built, because it is passed into the
        // service's constructor; swapping these two lines would hand the service null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);

        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 32;
        imageCash = new LruCache<>(cacheSize);
        // A null or empty list is replaced by a fresh ArrayList so replaceData always has a list
        // to clear and fill; a non-empty list is kept by reference, not copied.
        if (dataList == null || dataList.isEmpty()) {
            this.dataList = new ArrayList<>();
            this.size = 0;
        } else {
            this.dataList = dataList;
            this.size = dataList.size();
        }
        Log.d("Asset_Show", "dataList :  " + this.dataList.size());
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayoutCompat ll_content;
        TextView   tv_asset_introduction, tv_price;
        CardView   cv_main;
        Button     bt_buy, bt_preview;
        ImageView  iv_asset_photo;

        public MyViewHolder(View view) {
            super(view);
            pref             = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
            iv_asset_photo = view.findViewById(R.id.iv_campaign_user_assets_show_photo);
            tv_asset_introduction       = view.findViewById(R.id.tv_campaign_user_assets_show_introduction);
            tv_price              = view.findViewById(R.id.tv_campaign_user_assets_show_price);
            bt_buy                = view.findViewById(R.id.bt_campaign_user_assets_show_buy);
            bt_preview               = view.findViewById(R.id.bt_campaign_user_assets_show_preview);
            ll_content           = view.findViewById(R.id.ll_campaign_user_assets_show_content);
            cv_main             = view.findViewById(R.id.cv_campaign_user_assets_show);

        }

        /**
         * Skipped when the list is empty, so no get(position) runs against an empty list; the
         * photo, then the text, then the listeners for this position are set.
         */
        private void bind(final int position) {
        if (dataList.size() != 0){
            setImage(position);
            setContents(position);
            initListeners(position);
        }}

        /**
         * The buy button is shown only while the campaign status is "joining", and an introduction
         * of "-1" hides the introduction view instead of printing it.
         */
        private void setContents(int position) {
            Log.d(TAG, "campaignUserAssetsShowAdp setContents campaign_status from Model : " + dataList.get(position).getCampaign_status());
            if (Objects.equals(dataList.get(position).getCampaign_status(), "joining")) {

                bt_buy.setVisibility(View.VISIBLE);
            }
            else {
                bt_buy.setVisibility(View.GONE);
            }
            if (Objects.equals(dataList.get(position).getIntroduction(), "-1")){
                tv_asset_introduction.setVisibility(View.GONE);
            } else {
                tv_asset_introduction.setVisibility(View.VISIBLE);
                tv_asset_introduction.setText(dataList.get(position).getIntroduction());
            }

            // Three price displays: price 0 with any role code other than "23" shows the free
            // label and the download button text; role "23" shows the open-price label whatever
            // the price; otherwise the price is divided by 10 and grouped, e.g. 250000 becomes
            // "25,000" before enToFa and the unit are applied.
            tv_price.setText("" + dataList.get(position).getPrice());
            if (dataList.get(position).getPrice() == 0 && !Objects.equals(dataList.get(position).getOwnerRoleCode(), "23")){
                tv_price.setText("رایگان");
                bt_buy.setText("دانلود");
            } else {
                if (Objects.equals(dataList.get(position).getOwnerRoleCode(), "23")) {
                    tv_price.setText("قیمت : آزاد");
                }
                else {
                    // price is stored in rials, shown in tomans
                    tv_price.setText(MyConvertors.enToFa( String.format("%,d", dataList.get(position).getPrice()/10) + " تومان "));
                }
                bt_buy.setText("خرید");
            }
        }

        private void initListeners(int position) {

            // Tapping the card body and tapping preview open the same dialog with the same
            // arguments, differing only in the fragment tag; position is the one captured at bind
            // time.
            ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AssetShowDialogFragment campaignAssetsShowFragment = new AssetShowDialogFragment();
                    campaignAssetsShowFragment.show(activity.getSupportFragmentManager(), "campaignAssetsShowFragment");
                    Bundle args = new Bundle();
                    args.putString("asset_id", dataList.get(position).getId() + "");
                    args.putString("user_id", dataList.get(position).getUserId() + "");
                    args.putString("from", "campaignAssetsShow");
                    campaignAssetsShowFragment.setArguments(args);
                }
            });

            iv_asset_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "iv_user_photo clicked");
                }
            });

            // Checks run in a fixed order and the first match wins: market requests not allowed,
            // then the logged-in user being the asset's owner or user, then role code "23", then
            // price 0, then a paid purchase. An owner of a free asset therefore gets the warning
            // rather than a download.
            bt_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembered so payment can hide this card's buttons while the invoice is open
                    // and restore them in its callback.
                    current_buy_button = bt_buy;
                    current_preview_button = bt_preview;
                    // -1 is read when no user id is stored, and it matches no owner or user id
                    // unless one of those is itself -1.
                    long loginUserId = pref.getLong("user_id", -1);
                    Log.d(TAG, "bt_buy beneficiary can request market : " + dataList.get(position).getBeneficiaryCanRequestMarket());
                    if (!dataList.get(position).getBeneficiaryCanRequestMarket()) {
                        String message = mContext.getResources().getString(R.string.asset_show_market_request_warning);
                        MyCustomBottomSheet.showOk(mContext, message, mContext.getResources().getString(R.string.ok), () -> {
                            return null;
                        });

                    }
                    else if ((dataList.get(position).getOwnerId() == loginUserId ||
                            dataList.get(position).getUserId() == loginUserId)) {
                        String warningMessage = mContext.getResources().getString(R.string.asset_show_owner_download_warning);
                        MyCustomBottomSheet.showOk(mContext, warningMessage, mContext.getResources().getString(R.string.ok), () -> {
                            return null;
                        });

                    }
                    else if (Objects.equals(dataList.get(position).getOwnerRoleCode(), "23")) {
                        openGetPaymentDF(position);
                    }
                    else if (dataList.get(position).getPrice() == 0) {
                        // The free path creates no invoice and no track id before downloading.
                        selected_asset_file_name = dataList.get(position).getMain_file();
                        downloadFile(position);
                    }
                    else {
                        payment(position, dataList.get(position).getPrice());
                    }
                }
            });

            bt_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AssetShowDialogFragment campaignAssetsShowFragment = new AssetShowDialogFragment();
                    campaignAssetsShowFragment.show(activity.getSupportFragmentManager(), "campaignUserAssetsShowFragment");
                    Bundle args = new Bundle();
                    args.putString("asset_id", dataList.get(position).getId() + "");
                    args.putString("user_id", dataList.get(position).getUserId() + "");
                    args.putString("from", "campaignAssetsShow");
                    campaignAssetsShowFragment.setArguments(args);
                }
            });

        }

        /**
         * A bitmap already in imageCash for this asset id is shown directly; otherwise Glide loads
         * the photo from the asset's storage host with a 5% size thumbnail of the same URL first,
         * then a 50x50 center-cropped result, keeping both source and transformed images in the
         * disk cache.
         */
        private void setImage(int position) {
            String fileName = dataList.get(position).getPhoto();
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext)
                    .asDrawable()
                    .sizeMultiplier(0.05f);

            Bitmap cachedBitmap = imageCash.get((int) dataList.get(position).getId());
            if (cachedBitmap != null) {
                iv_asset_photo.setImageBitmap(cachedBitmap);
            } else {
                String folder_name = MyConvertors.convertFileNameToUrl(fileName);
                String path = "https://" + dataList.get(position).getStorage_photo_location() + "/photos/";
                String main_photo_url;
                // A folder name of "-1" from convertFileNameToUrl selects a fixed placeholder
                // image instead of a storage path.
                if (!Objects.equals(folder_name, "-1"))
                    main_photo_url = path + folder_name + "/" + fileName;
                else
                    main_photo_url = "https://app.example/photos/FX/assets.png";

                Log.d(TAG, "setImage imageUrl : " + main_photo_url);
                Glide.with(mContext)
                        .load(main_photo_url)
                        .thumbnail(thumbnailRequest.load(main_photo_url))
                        .override(50, 50)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(iv_asset_photo);
            }
        }
    }// End of MyViewHolder

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("My_ViewHolder", "dataList :  " + dataList.size()   );
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_campaign_user_assets_show, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Log.d("onBind_asset", "dataList.size() :  " + dataList.size()   );
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return size;
    }
    @Override
    public long getItemId(int index) {
        return dataList.get(index).getId();
    }

    public void replaceData(List<CampaignAsset> aList) {
        Log.d("asset_replaceData", "dataList.size :  " + dataList.size()   );
        Log.d("asset_replaceData", "list.size :  " + aList.size()   );

        // dataList may be the same list object passed to the constructor, so clearing it also
        // empties the caller's list; size is updated before notifyDataSetChanged so the redraw
        // sees the new count.
        dataList.clear();
        dataList.addAll(aList);
        size = dataList.size();
        notifyDataSetChanged();
    }

    /**
     * Asks the user for a price for a role "23" asset, checks it against bounds from preferences
     * and passes it on to payment.
     */
    private void openGetPaymentDF(int position) {

        // Bounds are stored in rials and converted to tomans here: the defaults 300000 and
        // 300000000 become 30000 and 30000000.
        int pref_charity_essential_campaign_asset_min_price = (int) (pref.getLong("charity_campaign_asset_price_min", 300000L) / 10);
        int pref_charity_essential_campaign_asset_max_price = (int) (pref.getLong("charity_campaign_asset_price_max", 300000000L) / 10);
        // A one-element array lets the listeners below, which can only capture effectively final
        // locals, update the entered price.
        int[] new_price = {0};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_message_get_price, null);
        builder.setView(view);

        EditTextView etvPrice = view.findViewById(R.id.etv_mgp_price);
        etvPrice.getEtvEtContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        TextView      tv_header = view.findViewById(R.id.tv_mgp_header);
        TextView      tv_message = view.findViewById(R.id.tv_mgp_message);
        Button        bt_confirm = view.findViewById(R.id.bt_mgp_confirm);
        Button        bt_leave = view.findViewById(R.id.bt_mgp_leave);
        AlertDialog priceDialog = builder.create();
        // requireNonNull throws if the dialog has no window; the transparent drawable replaces the
        // default dialog background behind the custom layout.
        Objects.requireNonNull(priceDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        priceDialog.show();

        String message = mContext.getResources().getString(R.string.asset_show_get_price_message_line_1) + "\n\n" +
                mContext.getResources().getString(R.string.asset_show_get_price_message_line_2) + "\n\n" +
                mContext.getResources().getString(R.string.asset_show_get_price_message_line_3) + " " +
                MyConvertors.enToFa(String.format("%,d", pref_charity_essential_campaign_asset_min_price)) + " " +
                mContext.getResources().getString(R.string.toman);
        tv_message.setText(message);
        tv_header.setText(mContext.getResources().getString(R.string.asset_show_get_price_header));

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Worked case with the default bounds: 20000 is refused by the minimum, 40000000
                // by the maximum, and 50000 dismisses the dialog and calls payment with 500000. A
                // value of 0, as after clearing the field, passes both checks.
                if (new_price[0] != 0 && new_price[0] < pref_charity_essential_campaign_asset_min_price) {
                    MyCustomBottomSheet.showOk(mContext, mContext.getResources().getString(R.string.asset_essential_min_price) + " "
                            + MyConvertors.enToFa(String.format("%,d", pref_charity_essential_campaign_asset_min_price)) + " "
                            + mContext.getResources().getString(R.string.toman), mContext.getResources().getString(R.string.ok), () -> {
                        return null;
                    });
                } else if (new_price[0] > pref_charity_essential_campaign_asset_max_price) {
                    MyCustomBottomSheet.showOk(mContext, mContext.getResources().getString(R.string.asset_essential_max_price) + " "
                            + MyConvertors.enToFa("" + pref_charity_essential_campaign_asset_max_price) + " "
                            + mContext.getResources().getString(R.string.toman), mContext.getResources().getString(R.string.ok), () -> {
                        return null;
                    });
                } else {
                    priceDialog.dismiss();
                    // Multiplying by 10 turns the tomans entered back into rials, the same unit as
                    // the model price that the other payment call passes.
                    payment(position, new_price[0]*10);
                }
            }
        });

        bt_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceDialog.dismiss();
            }
        });

        etvPrice.getEtvEtContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        etvPrice.getEtvEtContent().setTextSize(16);
        etvPrice.getEtvEtContent().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        etvPrice.getEtvCbCheck().setVisibility(View.GONE);

        // Clearing resets the field text, its subtitle and alert text, and the stored price to 0
        // so a confirm after clearing does not reuse an old value.
        etvPrice.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvPrice.getEtvEtContent().getText().clear();
                etvPrice.getEtvTvSubtitle().setText("");
                etvPrice.getEtvTvAlert().setText("");
                new_price[0] = 0;
            }
        });

        etvPrice.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Commas are stripped before parsing, so grouped text such as "12,500" reads as
                // 12500; an empty field counts as 0.
                long p_price = 0;
                if (!editable.toString().equals("")) {
                    p_price =  Long.parseLong(editable.toString().replaceAll(",", ""));
                }

                Log.d(TAG, "etvAssetEssentialPrice afterTextChanged p_price : " + p_price);
                if (p_price <= pref_charity_essential_campaign_asset_max_price) {
                    // Within the maximum, the field is handed to NumberTextWatcherForThousand and
                    // its result value becomes the stored price, or 0 when the field is empty.
                    new NumberTextWatcherForThousand(this, etvPrice.getEtvEtContent());
                    NumberTextWatcherForThousand.setup();
                    if (!etvPrice.getEtvEtContent().getText().toString().equals("")) {
                        Log.d(TAG, "afterTextChanged NumberTextWatcherForThousand.getResultValue() : " + NumberTextWatcherForThousand.getResultValue());
                        new_price[0] =  Integer.parseInt(NumberTextWatcherForThousand.getResultValue());

                    } else
                        new_price[0] = 0;
                }
                else
                {
                    // over the maximum: drop the last typed digit
                    etvPrice.getEtvEtContent().setText( "" + p_price/10);
                    // The setText above runs while this watcher is attached, so afterTextChanged
                    // runs again with the shorter text; e.g. 300000001 against a 30000000 maximum
                    // becomes 30000000.
                    new_price[0] = (int) (p_price/10);
                }

            }
        });
    }
    /**
     * Hides the pressed card's buttons, adds VAT when the beneficiary is vatable, and opens the
     * invoice sheet; its callback restores the buttons and, given a track id, starts the download.
     */
    private void payment(int position, int totalPrice) {
        current_buy_button.setVisibility(View.GONE);
        current_preview_button.setVisibility(View.GONE);

        int   vat_amount = 0;
        String header_text = mContext.getResources().getString(R.string.buy);
        int  pref_vat_percent = pref.getInt("vat_percent", 0);
        boolean is_beneficiary_vatable = dataList.get(position).isBeneficiary_vatable();
        long   beneficiary_user_id = dataList.get(position).getBeneficiaryId();
        long   beneficiary_org_id = -1;
        // VAT is truncated to int: 9 percent of 100001 is 9000.09, giving 9000 and a total of
        // 109001; the invoice receives that total and, as net, the total minus VAT. A missing
        // vat_percent preference means no VAT.
        if (is_beneficiary_vatable)
            vat_amount =  (int) ((double) pref_vat_percent /(double) 100 * (double) totalPrice);
        totalPrice += vat_amount;
        int fee_amount = 0;

        MyInvoiceBS payDF = new MyInvoiceBS(mContext, header_text, null,
                "campaign_assets", "buy", vat_amount, fee_amount, beneficiary_user_id, beneficiary_org_id,
                dataList.get(position).getId(), Long.parseLong(campaignId), totalPrice, 0, totalPrice - vat_amount,
                pref_vat_percent, download_track_id -> {

            Log.i(TAG, "payment result : " + download_track_id);
            current_buy_button.setVisibility(View.VISIBLE);
            current_preview_button.setVisibility(View.VISIBLE);

            // "failed" and "canceled" show a failure sheet, "error" shows nothing here, and any
            // other value is taken as the download track id.
            if (Objects.equals(download_track_id, "failed")
                    || Objects.equals(download_track_id, "canceled")
                    || Objects.equals(download_track_id, "error")) {

                if (!Objects.equals(download_track_id, "error")) {
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header_text,
                            mContext.getResources().getString(R.string.showcase_promote_failed_message), mContext.getResources().getString(R.string.ok), () -> {
                        return null;
                    });
                }
            } else {
                // Inside the lambda, this is the adapter, so the field is set even though the
                // parameter has the same name; buy and failure reports read it later.
                this.download_track_id = download_track_id;
                selected_asset_file_name = dataList.get(position).getMain_file();
                downloadFile(position);
            }
        });
        payDF.show(activity.getSupportFragmentManager(), "MyInvoiceBS");
    }
    /**
     * Starts the file download and, from its final status, records a purchase, a free purchase or
     * a failure on the server.
     */
    private void downloadFile(int position){
        Log.i(TAG, "downloadFile ");
        boolean isAlbumCover = Objects.equals(dataList.get(position).getOwnerRoleCode(), "23");
        boolean primaryCoverAlbum = ("" + dataList.get(position).getId()).equals(albumId) ;
        int price = dataList.get(position).getPrice();
        String fileName = dataList.get(position).getMain_file();
        long file_size = dataList.get(position).getMain_file_size_byte();
        String message = mContext.getResources().getString(R.string.download_cancel_question);
        String cancel_warning = mContext.getResources().getString(R.string.cancel_money_return_warning);
        // The refund warning is added to the cancel question for any asset with a non-zero price
        // or role code "23".
        if (dataList.get(position).getPrice() != 0 || Objects.equals(dataList.get(position).getOwnerRoleCode(), "23"))
            message = message + "\n" + cancel_warning;
        String introduction = dataList.get(position).getIntroduction();
        String file_location = dataList.get(position).getStorage_file_location();

        MyFileUtils.downloadFile_PR(mContext, TAG, file_location, introduction, fileName, file_size, message, callbackStatus -> {
            switch (callbackStatus) {
                case "completed":
                    // Role "23" at price 0 goes through buy unless the asset id equals albumId;
                    // e.g. role "23", price 0 and a matching id lead to free_buy. Other assets use
                    // buy when priced and free_buy when free.
                    if (isAlbumCover && price == 0 && !primaryCoverAlbum)
                        buy(position);
                    else {
                        if (price != 0)
                            buy(position);
                        else
                            free_buy(position);
                    }
                    break;
                case "canceled":
                    // Cancel and error are reported only for priced or role "23" assets, and each
                    // report carries the stored track id.
                    if (price != 0 || isAlbumCover)
                        sendDownloadFailedToServer("cancel");
                    break;
                case "error":
                    if (price != 0 || isAlbumCover)
                        sendDownloadFailedToServer("technical");
                    break;
            }
        });
    }
    /**
     * Sends the stored track id with the user and asset ids; the reply arrives in the callback
     * under the BUY_ASSET tag.
     */
    private void buy(int position) {
        Map<String, String> params = new HashMap<>();
        params.put("track_id", download_track_id);
        params.put("user_id", pref.getLong("user_id", -1) + "");
        params.put("asset_id", dataList.get(position).getId() + "");
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/assets/buy", null, params, "BUY_ASSET");
    }
    /**
     * Unlike buy, sends no track id; the reply arrives under the FREE_BUY_ASSET tag.
     */
    private void free_buy(int position) {
        Log.d(TAG, "free_buy()");
        Map<String, String> params = new HashMap<>();
        params.put("user_id", pref.getLong("user_id", -1) + "");
        params.put("asset_id", dataList.get(position).getId() + "");
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/assets/free_buy", null, params, "FREE_BUY_ASSET");
    }
    /**
     * Maps the reason to the reply tag; this class passes only "cancel" and "technical", so each
     * call it makes gets a non-null tag.
     */
    private void sendDownloadFailedToServer(String failureReason){
        String requestTag = null;
        if (Objects.equals(failureReason, "cancel"))
            requestTag = "OPERATION_FAILED_CANCEL";
        else if (Objects.equals(failureReason, "technical"))
            requestTag = "OPERATION_FAILED_TECHNICAL";

        Map<String, String> params = new HashMap<>();
        params.put("track_id", download_track_id);
        params.put("tag", TAG);
        params.put("source", "downloading_file");
        params.put("reason", failureReason);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/accounting/operation_failed", null, params, requestTag);

    }

    /**
     * Replies are routed by the tag given to each request; the failure-report tags show a message
     * to the user, and purchase replies are only logged.
     */
    void initVolleyCallback() {

        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType,
                                      String response, String tag) {
                Log.d(TAG, "notifySuccess : " + response);
                // A switch on a String throws NullPointerException for a null tag. Every
                // request sent from this adapter passes a non-null tag.
                switch (tag) {
                    case "BUY_ASSET":
                    case "FREE_BUY_ASSET":
                        Log.i("BUY_ASSET", "notifySuccess : " + response);

                        break;
                    case "OPERATION_FAILED_CANCEL":
                        Log.i(TAG, "notifySuccess OPERATION_FAILED_CANCEL : " + response);
                        String canceledMessage = mContext.getResources().getString(R.string.cancel_download_refused_inform);
                        MyCustomBottomSheet.showOk(mContext, canceledMessage, mContext.getResources().getString(R.string.ok), () -> {
                            return null;
                        });
                        break;
                    case "OPERATION_FAILED_TECHNICAL":
                        Log.i(TAG, "notifySuccess OPERATION_FAILED_TECHNICAL : " + response);
                        String error_message = mContext.getResources().getString(R.string.technical_download_refused_inform) +
                                "\n" + mContext.getResources().getString(R.string.technical_money_return_inform);
                        MyCustomBottomSheet.showOk(mContext, error_message, mContext.getResources().getString(R.string.ok), () -> {
                            return null;
                        });
                        break;
                    case "SAVE_SUCCESSFUL_DOWNLOAD":
                        Log.i("SAVE_SUCCESS", "notifySuccess : " + response);
                        // A "no_match" reply is treated as nothing saved and is only logged once.
                        if (!response.equals("no_match"))
                            Log.i("SAVE_SUCCESS", "successful download saved in asset events.");
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {

                // Errors for every tag, failure reports included, are only logged, so the user
                // sees no message when a request fails.
                Log.i(TAG, "notifyError: " + error);
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }
        };
    }

}// End of Class
