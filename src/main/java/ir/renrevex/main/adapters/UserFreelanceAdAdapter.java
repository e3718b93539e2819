/*
 * Shows a user's freelance ads as RecyclerView rows and runs the owner's actions on each ad. The
 * adapter keeps the ad list and passes each row to MyViewHolder.bind, which fills the header,
 * text, portfolio and present-file icons, main photo, sticker and verified badge, and then wires
 * the click listeners. The row's "more" button opens a popup whose entries depend on the ad's
 * status and attached items. Those entries open dialogs or send POST requests through one shared
 * VolleyService. Every successful request, and every dialog that reports back, ends with
 * "dataList_changed" passed to the Returning callback, so the owner can reload and hand new data
 * to replaceData. SharedPreferences hold the login, role, pricing and storage settings that the
 * rows and popup read.
 */
package ir.renrevex.main.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.chip.Chip;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.AddPresentDialogFragment;
import ir.renrevex.main.dialogs.AddStickerDialogFragment;
import ir.renrevex.main.dialogs.AssetShowDialogFragment;
import ir.renrevex.main.dialogs.FreelanceAdCommentsDialogFragment;
import ir.renrevex.main.dialogs.FreelanceAdDialogFragment;
import ir.renrevex.main.dialogs.FreelanceAdShowDialogFragment;
import ir.renrevex.main.dialogs.PlayerViewDialogFragment;
import ir.renrevex.main.dialogs.UserPortfoliosDialogFragment;
import ir.renrevex.main.models.UserFreelanceAd;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyInvoiceBS;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;
import ir.renrevex.main.volley.VolleySingleton;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Rows are keyed by the ad id (see getItemId), and images are cached by that id. The count comes
 * from the size field, not from the list.
 */
public class UserFreelanceAdAdapter extends RecyclerView.Adapter<UserFreelanceAdAdapter.MyViewHolder> {
    private final String TAG = "UserFreelanceAdAdp";
    /**
     * When the constructor gets a non-empty list it keeps that same list object, so replaceData
     * clears and refills the caller's list in place.
     */
    List<UserFreelanceAd> dataList;
    /**
     * Rewritten by setHeader on every bind. It is true when the stored role_code is none of the
     * three codes listed there.
     */
    boolean current_user_is_agent;
    /**
     * Cached item count returned by getItemCount. The constructor and replaceData keep it equal to
     * dataList.size().
     */
    private int size = 0;
    AppCompatActivity activity;
    Returning returning;
    /**
     * Assigned only in the MyViewHolder constructor. The popup and payment code can only be
     * reached from a bound row, so it is set by the time they run.
     */
    SharedPreferences pref;

    Context mContext;
    String targetUserId;
    /**
     * The freelance and sticker category strings are not parsed here. They are only passed on as
     * Bundle arguments to the edit and add-sticker dialogs.
     */
    String freelanceCategories;
    String freelances;
    String stickerCategories;
    String stickers;

    /**
     * Created lazily on the first setMainPhoto call and shared by all holders. It maps an ad id,
     * narrowed to int, to that ad's downloaded main photo.
     */
    LruCache<Integer, Bitmap> imageCash;
    /**
     * The largest heap size the runtime allows, in kilobytes. It sets the budget of imageCash,
     * which also counts in kilobytes.
     */
    final int maxMemory;

    VolleyService mVolleyService;
    /**
     * The constructor must build this callback before creating mVolleyService, because the service
     * receives the callback object at construction.
     */
    MainActivity.VolleyResult mResultCallback = null;


    public UserFreelanceAdAdapter(Context mContext, String targetUserId, List<UserFreelanceAd> dataList,
                                  String freelanceCategories, String freelances,
                                  String stickerCategories, String stickers, Returning returning) {
        this.mContext = mContext;
        this.targetUserId = targetUserId;
        // The context must be an AppCompatActivity, otherwise this cast throws ClassCastException.
        // The dialogs need its support FragmentManager, and checkPresentFileExists needs it to
        // reach the UI thread.
        this.activity = (AppCompatActivity) mContext;
        this.returning = returning;
        this.freelanceCategories = freelanceCategories;
        this.freelances = freelances;
        this.stickerCategories = stickerCategories;
        this.stickers = stickers;

        // Example: a 256 MB heap limit gives 268435456 / 1024 = 262144, so setMainPhoto later
        // sizes the cache to 262144 / 32 = 8192 KB.
        maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // A null or empty list is replaced by a fresh ArrayList, so dataList is never null and
        // replaceData can always call clear and addAll on it.
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList = dataList;
            this.size = dataList.size();
        } else {
            this.dataList = new ArrayList<>();
            size = 0;
        }

        // This order is required: initVolleyCallback fills mResultCallback first, otherwise
        // VolleyService would be handed null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);

        Log.d("UserFreelanceAdAdapter", "dataList :  " + this.dataList.size());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself. Passing the
        // parent still lets the layout params of the item layout take effect.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_item_user_freelance_ads, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Returns the cached count rather than dataList.size(). A list change only shows once size
        // is updated and the RecyclerView has been notified.
        return size;
    }

    @Override
    public long getItemId(int position) {
        // Uses the server id of the ad at this position. The same id is the key in imageCash and
        // is sent in every action request.
        return dataList.get(position).getId();
    }


    /**
     * Copies the new items into the existing list and updates size. It does not call any notify
     * method, so the caller must notify the RecyclerView for the rows to redraw.
     */
    public void replaceData(List<UserFreelanceAd> list) {
        Log.d("replaceData", "list.size :  " + list.size());
        dataList.clear();
        dataList.addAll(list);
        size = dataList.size();
    }


    void initVolleyCallback() {
        // Every request tag sent from this adapter has a case here. Each case hides the progress
        // bar that the sender showed and tells the owner "dataList_changed" so it reloads. A tag
        // with no case is ignored.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d(TAG, "notifySuccess : " + response);
                // The tag is the last argument the sender passed to sendVolleyMultiPartRequest. It
                // must match one of these strings exactly, or the progress bar shown for that
                // request stays visible.
                switch (tag) {
                    case "PAUSE_FREELANCE_AD":
                        Log.d(TAG, "notifySuccess PAUSED ");
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;
                    case "UNPAUSE_FREELANCE_AD":
                        Log.d(TAG, "notifySuccess UN PAUSED ");
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;

                    case "APPROVE_FREELANCE_AD":
                        Log.d(TAG, "notifySuccess APPROVED ");
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;

                    case "UN_APPROVE_FREELANCE_AD":
                        Log.d(TAG, "notifySuccess UN APPROVED ");
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;

                    case "HIDE_FREELANCE_AD":
                        Log.d(TAG, "notifySuccess HIDDEN ");
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;

                    case "RECHARGE_PROMOTE_FREELANCE_AD":
                        Log.d(TAG, "notifySuccess RECHARGE_PROMOTE_FREELANCE_AD response : " + response);
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;

                    case "DELETE_PORTFOLIO":
                        Log.d(TAG, "notifySuccess DELETE PORTFOLIO ");
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;

                    case "ADD_PORTFOLIO":
                        Log.d(TAG, "notifySuccess ADD PORTFOLIO ");
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;

                    case "DELETE_PRESENT_FILE":
                        Log.d(TAG, "notifySuccess DELETE PRESENT FILE ");
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;

                    case "DELETE_STICKER":
                        Log.d(TAG, "notifySuccess DELETE STICKER ");
                        new MyErrorController(mContext).hideProgressbar();
                        returning.return_value("dataList_changed");
                        break;

                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                // Failures only close the progress bar. The owner is not told, so the list keeps
                // its old state and the user can try the action again.
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }

        };
    }

    /**
     * Builds and shows the action popup for one ad. It shows or hides each entry from that ad's
     * portfolio, present-file, sticker and status fields, and wires every entry to a dialog or
     * request using freelance_ad_id. img_view is the row's main image, whose tag says whether the
     * photo or present file was found missing.
     */
    private PopupWindow initiatePopupWindow(View anchor, long freelance_ad_id, int position, ImageView img_view) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_menu_user_freelance_ad_actions, null);

        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Giving the popup a background and making it outside-touchable lets a tap outside the
        // popup close it.
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
        popupWindow.setOutsideTouchable(true);

        // The popup is shown first and its entries are set up afterwards. The offsets move it 250
        // px left of and 50 px up from the more icon's lower-left corner.
        popupWindow.showAsDropDown(anchor, -250, -50);
        TextView tvRechargePromote = popupView.findViewById(R.id.tv_popup_freelance_ad_action_recharge_promote);
        TextView tvEdit = popupView.findViewById(R.id.tv_popup_freelance_ad_action_edit);
        TextView tvAddPortfolio = popupView.findViewById(R.id.tv_popup_freelance_ad_action_add_portfolio);
        TextView tvRemovePortfolio = popupView.findViewById(R.id.tv_popup_freelance_ad_action_remove_portfolio);
        TextView tvAddPresent = popupView.findViewById(R.id.tv_popup_freelance_ad_action_add_present);
        TextView tvRemovePresent = popupView.findViewById(R.id.tv_popup_freelance_ad_action_remove_present);
        TextView tvAddSticker = popupView.findViewById(R.id.tv_popup_freelance_ad_action_add_sticker);
        TextView tvRemoveSticker = popupView.findViewById(R.id.tv_popup_freelance_ad_action_remove_sticker);
        TextView tvPreview = popupView.findViewById(R.id.tv_popup_freelance_ad_action_preview);
        TextView tvPause = popupView.findViewById(R.id.tv_popup_freelance_ad_action_pause);
        TextView tvPlay = popupView.findViewById(R.id.tv_popup_freelance_ad_action_play);
        TextView tvComments = popupView.findViewById(R.id.tv_popup_freelanceAd_action_comments);
        TextView tvHide = popupView.findViewById(R.id.tv_popup_freelance_ad_action_hide);


        Log.d("initiatePopupWindow", "Status :  " + dataList.get(position).getStatus());
        Log.d("initiatePopupWindow", "editable :  " + dataList.get(position).getEditable());
        Log.d("initiatePopupWindow", "present_file :  " + dataList.get(position).getPresent_file());


        // A portfolio_id of -1 means no portfolio is linked, so only one of add or remove is ever
        // offered.
        if (dataList.get(position).getPortfolio_id() == -1) {
            tvAddPortfolio.setVisibility(View.VISIBLE);
            tvRemovePortfolio.setVisibility(View.GONE);
        } else {
            tvAddPortfolio.setVisibility(View.GONE);
            tvRemovePortfolio.setVisibility(View.VISIBLE);
        }


        // A present_file of "-1" means none is attached. Adding one is offered only when the
        // stored service flag is "yes" or the bypass flag is true. Both default to unavailable
        // when missing.
        if (Objects.equals(dataList.get(position).getPresent_file(), "-1")) {
            if (pref.getString("freelance_ad_present_file_service_is_available", "no").equals("yes") ||
                    pref.getBoolean("can_bypass_unavailable_present_file_service", false))
                tvAddPresent.setVisibility(View.VISIBLE);
            else tvAddPresent.setVisibility(View.GONE);

            tvRemovePresent.setVisibility(View.GONE);
        } else {
            tvAddPresent.setVisibility(View.GONE);
            tvRemovePresent.setVisibility(View.VISIBLE);
        }


        boolean has_sticker = false;

        // An ad has a sticker when any of its text, right image or left image is non-null,
        // non-empty and not "-1". The same test in setSticker decides whether the row shows the
        // sticker card.
        if ((!Objects.equals(dataList.get(position).getSticker_text(), "-1") &&
                !Objects.equals(dataList.get(position).getSticker_text(), "") && dataList.get(position).getSticker_text() != null) ||
                (!Objects.equals(dataList.get(position).getSticker_image_right(), "-1")) &&
                        !Objects.equals(dataList.get(position).getSticker_image_right(), "") && dataList.get(position).getSticker_image_right() != null ||
                (!Objects.equals(dataList.get(position).getSticker_image_left(), "-1") &&
                        !Objects.equals(dataList.get(position).getSticker_image_left(), "") && dataList.get(position).getSticker_image_left() != null))
            has_sticker = true;

        Log.d("initiatePopupWindow", "has_sticker :  " + has_sticker);

        if (has_sticker) {
            tvAddSticker.setVisibility(View.GONE);
            tvRemoveSticker.setVisibility(View.VISIBLE);
        } else {
            tvAddSticker.setVisibility(View.VISIBLE);
            tvRemoveSticker.setVisibility(View.GONE);
        }


        // setHeader shows the more button only for "showing", "paused" and "expired", so those are
        // the statuses for which this popup opens from a row. The "expired" case overrides the
        // present and sticker choices made above.
        switch (dataList.get(position).getStatus()) {
            case "showing":
                tvRechargePromote.setVisibility(View.VISIBLE);
                if (dataList.get(position).getEditable())
                    tvEdit.setVisibility(View.VISIBLE);
                else tvEdit.setVisibility(View.GONE);
                tvPreview.setVisibility(View.VISIBLE);
                tvPause.setVisibility(View.VISIBLE);
                tvPlay.setVisibility(View.GONE);
                tvComments.setVisibility(View.VISIBLE);
                tvHide.setVisibility(View.VISIBLE);
                break;
            case "paused":
                tvRechargePromote.setVisibility(View.VISIBLE);
                if (dataList.get(position).getEditable())
                    tvEdit.setVisibility(View.VISIBLE);
                else tvEdit.setVisibility(View.GONE);
                tvPreview.setVisibility(View.VISIBLE);
                tvPause.setVisibility(View.GONE);
                // A paused ad can only be resumed when it has an introduction. An introduction of
                // "-1" hides the play entry.
                if (Objects.equals(dataList.get(position).getIntroduction(), "-1"))
                    tvPlay.setVisibility(View.GONE);
                else tvPlay.setVisibility(View.VISIBLE);
                tvComments.setVisibility(View.VISIBLE);
                tvHide.setVisibility(View.VISIBLE);
                break;
            case "expired":
                // The tag is "ok" from bind, or "deleted" after the photo download failed or the
                // present file was not found. A missing file means recharging is not offered.
                if (img_view.getTag() == "deleted")
                    tvRechargePromote.setVisibility(View.GONE);
                else if (img_view.getTag() == "ok")
                    tvRechargePromote.setVisibility(View.VISIBLE);
                tvEdit.setVisibility(View.GONE);
                tvPreview.setVisibility(View.GONE);
                tvPause.setVisibility(View.GONE);
                tvPlay.setVisibility(View.GONE);
                tvAddPresent.setVisibility(View.GONE);
                tvRemovePresent.setVisibility(View.GONE);
                tvAddSticker.setVisibility(View.GONE);
                tvRemoveSticker.setVisibility(View.GONE);
                tvComments.setVisibility(View.VISIBLE);
                tvHide.setVisibility(View.VISIBLE);
                break;
            case "rejected":
                tvRechargePromote.setVisibility(View.GONE);
                tvEdit.setVisibility(View.GONE);
                tvPreview.setVisibility(View.GONE);
                tvPause.setVisibility(View.GONE);
                tvPlay.setVisibility(View.GONE);
                tvAddPresent.setVisibility(View.GONE);
                tvRemovePresent.setVisibility(View.GONE);
                tvAddSticker.setVisibility(View.GONE);
                tvRemoveSticker.setVisibility(View.GONE);
                tvComments.setVisibility(View.GONE);
                tvHide.setVisibility(View.GONE);
                break;
        }


        // Opens the invoice flow in payment. The recharge request is sent only after the invoice
        // returns a tracking code.
        tvRechargePromote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                payment(position);

            }
        });

        tvAddPortfolio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "tvAddPresent clicked.  freelance_ad_id : " + freelance_ad_id);
                popupWindow.dismiss();
                // The portfolio picker reports a '|'-separated string whose first field is the
                // portfolio id. For example "17|title" gives 17. An empty or null result sends
                // nothing.
                UserPortfoliosDialogFragment userPortfoliosDialogFragment = new UserPortfoliosDialogFragment(
                        result -> {
                            Log.d(TAG, "openUserPortfoliosDF() - from UserPortfoliosDialogFragment - result  : " + result);
                            if (!Objects.equals(result, "") && result != null) {
                                // Long.parseLong throws NumberFormatException if the first field
                                // is not a whole number.
                                long portfolio_id = Long.parseLong(result.split("\\|")[0]);
                                Map<String, String> params = new HashMap<>();
                                params.put("freelance_ad_id", "" + freelance_ad_id);
                                params.put("portfolio_id", "" + portfolio_id);
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/freelanceAds/add_portfolio",
                                        null, params, "ADD_PORTFOLIO");
                                new MyErrorController(mContext).showProgressbar();

                            }
                        }
                );
                userPortfoliosDialogFragment.show(activity.getSupportFragmentManager(), "userPortfolioDF");
            }
        });

        tvRemovePortfolio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "tvRemovePresent clicked.  freelance_ad_id : " + freelance_ad_id);
                popupWindow.dismiss();


                String header = mContext.getResources().getString(R.string.delete_portfolio_warning_header);
                String content = mContext.getResources().getString(R.string.delete_portfolio_warning_message);
                String text_btn_yes = mContext.getResources().getString(R.string.delete);
                String text_btn_no = mContext.getResources().getString(R.string.leave);


                // The two Callables are the yes and no actions. Only yes sends the request, and no
                // just returns, so declining leaves the ad unchanged.
                MyCustomBottomSheet.showYesNoWithHeader(
                        mContext,
                        null,
                        null,
                        header,
                        content,
                        text_btn_yes,
                        text_btn_no,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {

                                Map<String, String> params = new HashMap<>();
                                params.put("freelance_ad_id", "" + freelance_ad_id);
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/freelanceAds/delete_portfolio",
                                        null, params, "DELETE_PORTFOLIO");
                                new MyErrorController(mContext).showProgressbar();

                                return null;
                            }
                        },
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            }
        });


        tvAddPresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "tvAddPresent clicked.  freelance_ad_id : " + freelance_ad_id);
                popupWindow.dismiss();

                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                // The dialog uploads on its own. Whatever result it reports, the adapter only asks
                // the owner to reload.
                AddPresentDialogFragment addPresentDialogFragment = new AddPresentDialogFragment(
                        result -> returning.return_value("dataList_changed"));
                addPresentDialogFragment.show(fragmentManager, "AddPresentDF");

                Bundle bundle = new Bundle();
                // The id goes in as a String here, while the edit dialog gets it as a long. Each
                // dialog reads its own key type.
                bundle.putString("freelance_ad_id", "" + freelance_ad_id);
                bundle.putString("from", "UserFreelanceAdAdp");
                addPresentDialogFragment.setArguments(bundle);
            }
        });


        tvRemovePresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "tvRemovePresent clicked.  freelance_ad_id : " + freelance_ad_id);
                popupWindow.dismiss();

                Drawable icon = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                String header = mContext.getResources().getString(R.string.delete_present_warning_header);
                String content = mContext.getResources().getString(R.string.delete_present_warning_message);
                String text_btn_yes = mContext.getResources().getString(R.string.delete);
                String text_btn_no = mContext.getResources().getString(R.string.leave);


                MyCustomBottomSheet.showYesNoWithHeader(
                        mContext,
                        icon,
                        null,
                        header,
                        content,
                        text_btn_yes,
                        text_btn_no,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {

                                Map<String, String> params = new HashMap<>();
                                params.put("freelance_ad_id", "" + freelance_ad_id);
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/freelanceAds/delete_present_file",
                                        null, params, "DELETE_PRESENT_FILE");
                                new MyErrorController(mContext).showProgressbar();

                                return null;
                            }
                        },
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });


            }
        });


        tvAddSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "tvAddSticker clicked.  freelance_ad_id : " + freelance_ad_id);
                popupWindow.dismiss();

                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                AddStickerDialogFragment addStickerDialogFragment = new AddStickerDialogFragment(
                        result -> returning.return_value("dataList_changed"));
                // The sticker dialog receives the sticker category and sticker strings as given to
                // the adapter, along with the ad id.
                addStickerDialogFragment.show(fragmentManager, "AddPresentDF");

                Bundle bundle = new Bundle();
                bundle.putString("freelance_ad_id", "" + freelance_ad_id);
                bundle.putString("from", "UserFreelanceAdAdp");
                bundle.putString("stickerCategoriesStr", stickerCategories);
                bundle.putString("stickersStr", stickers);
                addStickerDialogFragment.setArguments(bundle);
            }
        });


        tvRemoveSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "tvRemoveSticker clicked.  freelance_ad_id : " + freelance_ad_id);

                popupWindow.dismiss();

                Drawable icon = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);

                String header = mContext.getResources().getString(R.string.delete_sticker_warning_header);
                String content = mContext.getResources().getString(R.string.delete_sticker_warning_message);
                String text_btn_yes = mContext.getResources().getString(R.string.delete);
                String text_btn_no = mContext.getResources().getString(R.string.leave);


                MyCustomBottomSheet.showYesNoWithHeader(
                        mContext,
                        icon,
                        null,
                        header,
                        content,
                        text_btn_yes,
                        text_btn_no,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                popupWindow.dismiss();

                                Map<String, String> params = new HashMap<>();
                                params.put("freelance_ad_id", "" + freelance_ad_id);
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/freelanceAds/delete_sticker",
                                        null, params, "DELETE_STICKER");
                                new MyErrorController(mContext).showProgressbar();

                                return null;
                            }
                        },
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });

            }
        });


        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Any result from the edit dialog triggers a reload. The dialog receives usage
                // "edit", the ad id as a long, and the freelance category data.
                FreelanceAdDialogFragment freelanceAdDialogFragment = new FreelanceAdDialogFragment(result -> {
                    Log.d("DELETE_PHOTO_TEST", "UserFreelanceAdAdp - tvEdit clicked");
                    returning.return_value("dataList_changed");
                });
                freelanceAdDialogFragment.show(activity.getSupportFragmentManager(), "FreelanceAdDF");
                Bundle bundle = new Bundle();
                bundle.putLong("freelance_ad_id", freelance_ad_id);
                bundle.putString("usage", "edit");
                bundle.putString("from", "UserFreelanceAdAdapter");
                bundle.putString("freelanceCategories", freelanceCategories);
                bundle.putString("freelances", freelances);
                freelanceAdDialogFragment.setArguments(bundle);
            }
        });


        tvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                // Opens the public view of the ad for targetUserId. The row's card click opens the
                // same view.
                FreelanceAdShowDialogFragment freelanceAdShowDialogFragment = new FreelanceAdShowDialogFragment();
                freelanceAdShowDialogFragment.show(activity.getSupportFragmentManager(), "ProfileShowDF");
                Bundle bundle = new Bundle();
                bundle.putString("freelanceAd_id", "" + freelance_ad_id);
                bundle.putString("user_id", targetUserId);
                bundle.putString("from", "userFreelanceAds");
                freelanceAdShowDialogFragment.setArguments(bundle);
            }
        });


        tvPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                Map<String, String> params = new HashMap<>();
                // The pause, resume and hide endpoints take the id under "freelanceAd_id", while
                // the portfolio, present and sticker endpoints use "freelance_ad_id". Each request
                // must keep its own key.
                params.put("freelanceAd_id", "" + freelance_ad_id);
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/freelanceAds/pause_freelanceAd_by_id",
                        null, params, "PAUSE_FREELANCE_AD");
                new MyErrorController(mContext).showProgressbar();
            }
        });


        tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                Map<String, String> params = new HashMap<>();
                params.put("freelanceAd_id", "" + freelance_ad_id);
                // Sent only when the entry was visible, meaning the status is "paused" and the
                // introduction is not "-1". Success reloads through the UNPAUSE_FREELANCE_AD case.
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/freelanceAds/unPause_freelanceAd_by_id",
                        null, params, "UNPAUSE_FREELANCE_AD");
                new MyErrorController(mContext).showProgressbar();
            }
        });

        tvHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                Drawable icon = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                String header = mContext.getResources().getString(R.string.delete_ad_warning_header);
                String content = mContext.getResources().getString(R.string.delete_ad_warning_message);
                String text_btn_yes = mContext.getResources().getString(R.string.delete);
                String text_btn_no = mContext.getResources().getString(R.string.leave);


                // The confirmation uses the delete-ad strings, and the request sent on yes goes to
                // the hide endpoint with tag HIDE_FREELANCE_AD.
                MyCustomBottomSheet.showYesNoWithHeader(
                        mContext,
                        icon,
                        null,
                        header,
                        content,
                        text_btn_yes,
                        text_btn_no,
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {

                                Map<String, String> params = new HashMap<>();
                                params.put("freelanceAd_id", "" + freelance_ad_id);
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/freelanceAds/hide_freelanceAd_by_id",
                                        null, params, "HIDE_FREELANCE_AD");
                                new MyErrorController(mContext).showProgressbar();

                                return null;
                            }
                        },
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });


            }
        });


        tvComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // The comments dialog gets only the ad id. It does not report back, so opening it
                // never triggers a reload.
                FreelanceAdCommentsDialogFragment freelanceAdCommentsDF = new FreelanceAdCommentsDialogFragment();
                freelanceAdCommentsDF.show(activity.getSupportFragmentManager(), "FreelanceAdCommentsFragment");
                Bundle bundle = new Bundle();
                bundle.putString("freelanceAd_id", "" + freelance_ad_id);
                freelanceAdCommentsDF.setArguments(bundle);
            }
        });
        // The popup is already showing. The returned reference is not kept by the row's click
        // listener.
        return popupWindow;
    }


    /**
     * Works out the recharge price from stored settings, shows an invoice sheet, and on success
     * sends the recharge request with the returned tracking code. A missing cost setting gives a
     * cost and total of 0.
     */
    private void payment(int position) {

        int freelance_ad_promote_cost = pref.getInt("freelance_ad_promote_cost", 0);
        boolean system_is_vatable = pref.getBoolean("system_is_vatable", false);
        int vat_percent = pref.getInt("vat_percent", 0);

        // Only the freelance ad id identifies what is being paid for here. The user, serial and
        // introduction targets are passed as the fixed values 0, -1 and -1.
        long target_user_id = 0L;
        long target_serial_id = -1L;
        long target_introduction_id = -1L;
        long target_freelance_ad_id = dataList.get(position).getId();

        String header = mContext.getResources().getString(R.string.ad_recharge_promote_header);

        String message = mContext.getResources().getString(R.string.ad_recharge_promote_message_1_line_1)
                + "\n" +
                mContext.getResources().getString(R.string.ad_recharge_promote_message_1_line_2);
        // The warning is added only when the ad has a present file, the service flag is "no" and
        // bypass is off. requestRechargePromote sends keep_present "no" in exactly this case.
        if (!Objects.equals(dataList.get(position).getPresent_file(), "-1") &&
                pref.getString("freelance_ad_present_file_service_is_available", "no").equals("no") &&
                !pref.getBoolean("can_bypass_unavailable_present_file_service", false))
            message += "\n\n" +
                    mContext.getResources().getString(R.string.ad_recharge_promote_message_warning_line_1)
                    + "\n" +
                    mContext.getResources().getString(R.string.ad_recharge_promote_message_warning_line_2);


        // VAT is truncated to an int. Example: cost 12345 at 9 percent gives 0.09 * 12345 =
        // 1111.05, so vat is 1111 and total_amount is 13456.
        int vat;
        if (system_is_vatable)
            vat = (int) ((vat_percent / 100.0) * freelance_ad_promote_cost);
        else vat = 0;

        int total_amount = vat + freelance_ad_promote_cost;

        // The positional arguments follow MyInvoiceBS's constructor order. Category
        // "freelance_ads" and action "promote" mark the purchase, and the cost, VAT and total
        // computed above are shown on the sheet.
        MyInvoiceBS myInvoiceBS = new MyInvoiceBS(
                mContext,
                header,
                message,
                "freelance_ads",
                "promote",
                vat,
                0,
                target_user_id,
                target_serial_id,
                target_freelance_ad_id,
                target_introduction_id,
                total_amount,
                0,
                freelance_ad_promote_cost,
                vat_percent,
                result -> {
                    Log.i(TAG, "payment result : " + result);
                    // "failed" and "canceled" show a failure notice, and "error" ends with no
                    // notice. Any other result is taken as the payment tracking code and sent to
                    // requestRechargePromote.
                    if (Objects.equals(result, "failed") || Objects.equals(result, "canceled") || Objects.equals(result, "error")) {
                        if (!Objects.equals(result, "error"))
                            MyCustomBottomSheet.showOkWithHeader(
                                    mContext,
                                    null,
                                    null,
                                    header,
                                    mContext.getResources().getString(R.string.showcase_promote_failed_message),
                                    mContext.getResources().getString(R.string.ok),
                                    new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            return null;
                                        }
                                    });
                    } else
                        requestRechargePromote(target_freelance_ad_id, result, position);
                });
        myInvoiceBS.show(activity.getSupportFragmentManager(), "MyInvoiceBS");


    }


    /**
     * keep_present is "yes" when there is no present file, when the present service is available,
     * or when bypass is on. It is "no" only in the case where payment showed the warning.
     */
    private void requestRechargePromote(long freelance_ad_id, String tracking_code, int position) {
        String keep_present = "no";
        if (Objects.equals(dataList.get(position).getPresent_file(), "-1") ||
                pref.getString("freelance_ad_present_file_service_is_available", "no").equals("yes") ||
                pref.getBoolean("can_bypass_unavailable_present_file_service", false))
            keep_present = "yes";


        Map<String, String> params = new HashMap<>();
        params.put("freelance_ad_id", "" + freelance_ad_id);
        // The tracking code returned by the invoice sheet is sent as track_id, so the server can
        // match the recharge to the payment.
        params.put("track_id", "" + tracking_code);
        params.put("keep_present", "" + keep_present);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/freelanceAds/recharge_and_promote",
                null, params, "RECHARGE_PROMOTE_FREELANCE_AD");
        new MyErrorController(mContext).showProgressbar();
    }


    /**
     * Holds one row's views. An inner class, so it reads the adapter's list, preferences, cache
     * and activity directly. Every async callback in it first checks that the holder still shows
     * the same position before touching views.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_user_freelance_ads_item_user_name;
        TextView tv_user_freelance_ads_item_subject;
        ImageView iv_user_freelance_ads_image;
        ImageView iv_user_freelance_ads_verified;
        ImageView iv_user_freelance_ads_has_video;
        ImageView iv_user_freelance_ads_has_audio;
        ImageView iv_user_freelance_ads_has_portfolio;
        TextView tv_user_freelance_ads_item_content;


        TextView tv_user_freelance_ads_item_charged_ago;
        Chip cp_user_freelance_ads_status;
        ImageView iv_user_freelance_ads_more;
        CardView cv_user_freelance_ads_item;

        CardView cv_user_freelance_ads_sticker_container;
        LinearLayoutCompat ll_user_freelance_ads_sticker_container;
        TextView tv_user_freelance_ads_sticker_text;
        ImageView iv_user_freelance_ads_sticker_right_image;
        ImageView iv_user_freelance_ads_sticker_left_image;
        LinearLayoutCompat ll_user_freelance_ads_has_present;
        /**
         * The sticker text colors and background from the layout, saved in the constructor.
         * setSticker restores them when an ad has no color of its own, so a recycled row does not
         * keep another ad's colors.
         */
        ColorStateList default_sticker_text_colors;
        Drawable default_sticker_back;


        ImageView iv_user_freelance_ads_real_name;


        public MyViewHolder(View view) {
            super(view);

            iv_user_freelance_ads_image = view.findViewById(R.id.iv_user_freelance_ads_item_image);
            iv_user_freelance_ads_verified = view.findViewById(R.id.iv_user_freelance_ads_verified);
            iv_user_freelance_ads_has_video = view.findViewById(R.id.iv_user_freelance_ads_has_video);
            iv_user_freelance_ads_has_audio = view.findViewById(R.id.iv_user_freelance_ads_has_audio);
            iv_user_freelance_ads_has_portfolio = view.findViewById(R.id.iv_user_freelance_ads_has_portfolio);
            iv_user_freelance_ads_more = view.findViewById(R.id.iv_user_freelance_ads_more);
            iv_user_freelance_ads_sticker_right_image = view.findViewById(R.id.iv_user_freelance_ads_sticker_right_image);
            iv_user_freelance_ads_sticker_left_image = view.findViewById(R.id.iv_user_freelance_ads_sticker_left_image);
            tv_user_freelance_ads_item_user_name = view.findViewById(R.id.tv_user_freelance_ads_item_user_name);
            tv_user_freelance_ads_item_content = view.findViewById(R.id.tv_user_freelance_ads_item_content);
            tv_user_freelance_ads_sticker_text = view.findViewById(R.id.tv_user_freelance_ads_sticker_text);
            tv_user_freelance_ads_item_charged_ago = view.findViewById(R.id.tv_user_freelance_ads_item_charged_ago);
            cp_user_freelance_ads_status = view.findViewById(R.id.cp_user_freelance_ads_status);
            cv_user_freelance_ads_item = view.findViewById(R.id.cv_user_freelance_ads_item);
            cv_user_freelance_ads_sticker_container = view.findViewById(R.id.cv_user_freelance_ads_sticker_container);
            ll_user_freelance_ads_sticker_container = view.findViewById(R.id.ll_user_freelance_ads_sticker_container);
            ll_user_freelance_ads_has_present = view.findViewById(R.id.ll_user_freelance_ads_has_present);
            // Saved before any bind changes these views, so they hold the layout's own values.
            default_sticker_text_colors = tv_user_freelance_ads_sticker_text.getTextColors();
            default_sticker_back = ll_user_freelance_ads_sticker_container.getBackground();


            // Every holder assigns the same preferences file to the adapter-wide field. The first
            // holder created makes it available to the popup and payment code.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        }

        /**
         * Resets the image tag, then fills the row step by step. setPresentFile and setMainPhoto
         * may start network work that later changes the row.
         */
        private void bind(int position) {
            Log.d(TAG, "onBindViewHolder id :  " + dataList.get(position).getId());
            Log.d("onBindViewHolder", "status :  " + dataList.get(position).getStatus());

            if (dataList.size() != 0) {

                // A recycled holder may still carry "deleted" from its previous ad. Resetting it
                // here lets only this ad's failed photo or missing present file set it again.
                iv_user_freelance_ads_image.setTag("ok");

                setHeader(position);
                setContents(position);
                setPortfolio(position);
                setPresentFile(position);
                setMainPhoto(position);
                setSticker(position);
                setVerified(position);
                initListeners(position);
            }
        }


        private void setContents(int position) {
            tv_user_freelance_ads_item_user_name.setText(dataList.get(position).getUser_name());
            // The introduction goes through MyConvertors.enToFa before display. Name, charged-ago
            // text and Persian status label are shown as stored.
            tv_user_freelance_ads_item_content.setText(MyConvertors.enToFa(dataList.get(position).getIntroduction()));
            tv_user_freelance_ads_item_charged_ago.setText(dataList.get(position).getCharged_ago());
            cp_user_freelance_ads_status.setText(dataList.get(position).getStatus_fa());

        }

        /**
         * Each listener captures the position from this bind. Clicks use the ad at that index, and
         * a new bind replaces the listeners.
         */
        private void initListeners(int position) {
            iv_user_freelance_ads_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the main image view so the popup can read its "ok" or "deleted" tag
                    // for an expired ad.
                    initiatePopupWindow(iv_user_freelance_ads_more, dataList.get(position).getId(), position, iv_user_freelance_ads_image);
                }
            });

            cv_user_freelance_ads_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    FreelanceAdShowDialogFragment freelanceAdShowDialogFragment = new FreelanceAdShowDialogFragment();
                    freelanceAdShowDialogFragment.show(activity.getSupportFragmentManager(), "ProfileShowFragment");
                    Bundle bundle = new Bundle();
                    bundle.putString("freelanceAd_id", "" + dataList.get(position).getId());
                    bundle.putString("user_id", targetUserId);
                    bundle.putString("from", "userFreelanceAds");
                    freelanceAdShowDialogFragment.setArguments(bundle);
                }
            });

            iv_user_freelance_ads_has_portfolio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPortfolioShowDF(position);
                }
            });

            // Video and audio icons both start playPresent. Which one is visible depends on the
            // present file's extension in setPresentFile.
            iv_user_freelance_ads_has_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playPresent(position);
                }
            });

            iv_user_freelance_ads_has_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playPresent(position);
                }
            });
        }

        private void setVerified(int position) {
            if (dataList.get(position).getUser_verified())
                iv_user_freelance_ads_verified.setVisibility(View.VISIBLE);
            else iv_user_freelance_ads_verified.setVisibility(View.GONE);
        }

        /**
         * Colors the status chip and decides whether the more button is shown. Statuses "hidden",
         * "pending" and "rejected" always hide it.
         */
        private void setHeader(int position) {
            String role_code = pref.getString("role_code", "-1");
            String loginUserId = "" + pref.getLong("user_id", -1);
            // role_code defaults to "-1" when missing, which is none of the three codes, so
            // current_user_is_agent is then true.
            current_user_is_agent = !role_code.equals("21") && !role_code.equals("22") && !role_code.equals("23");

            Log.d("setHeader", "status :  " + dataList.get(position).getStatus());

            switch (dataList.get(position).getStatus()) {
                case "showing":
                    iv_user_freelance_ads_more.setVisibility(View.VISIBLE);
                    cp_user_freelance_ads_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor
                            (mContext, R.color.showing_status)));
                    break;

                case "paused":
                    iv_user_freelance_ads_more.setVisibility(View.VISIBLE);
                    cp_user_freelance_ads_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor
                            (mContext, R.color.paused_status)));
                    break;

                case "expired":
                    iv_user_freelance_ads_more.setVisibility(View.VISIBLE);
                    cp_user_freelance_ads_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor
                            (mContext, R.color.expired_status)));
                    break;

                case "hidden":
                case "pending":
                    iv_user_freelance_ads_more.setVisibility(View.GONE);
                    cp_user_freelance_ads_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor
                            (mContext, R.color.hidden_status)));
                    break;

                case "rejected":
                    iv_user_freelance_ads_more.setVisibility(View.GONE);
                    cp_user_freelance_ads_status.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor
                            (mContext, R.color.rejected_status)));
                    break;
            }
            // This check only ever hides the button. When current_user_is_agent is true and the
            // logged-in user id (default -1, as "-1") differs from targetUserId, the row gets no
            // actions.
            if (current_user_is_agent && !loginUserId.equals(targetUserId))
                iv_user_freelance_ads_more.setVisibility(View.GONE);
        }


        /**
         * Shows the sticker card when the ad has sticker text or a right or left image, as in the
         * popup's has_sticker test. It then fills each part and resets colors to their defaults
         * when the ad has none.
         */
        private void setSticker(int position) {
            String sticker_right_image = dataList.get(position).getSticker_image_right();
            String sticker_left_image = dataList.get(position).getSticker_image_left();
            String sticker_text = dataList.get(position).getSticker_text();
            String sticker_text_color = dataList.get(position).getSticker_text_color();
            String sticker_back_color = dataList.get(position).getSticker_back_color();

            // A shared thumbnail builder. Each image loads the same URL at 5 percent size first,
            // so a small preview shows while the full image loads.
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext)
                    .asDrawable()
                    .sizeMultiplier(0.05f);


            if ((!Objects.equals(sticker_text, "-1") && !Objects.equals(sticker_text, "") && sticker_text != null) ||
                    (!Objects.equals(sticker_right_image, "-1") && !Objects.equals(sticker_right_image, "") && sticker_right_image != null) ||
                    (!Objects.equals(sticker_left_image, "-1") && !Objects.equals(sticker_left_image, "") && sticker_left_image != null)) {


                cv_user_freelance_ads_sticker_container.setVisibility(View.VISIBLE);


                // The right image is shown whenever its name is neither "-1" nor null. Its URL is
                // the sticker folder plus the stored name.
                if (!Objects.equals(sticker_right_image, "-1") && sticker_right_image != null) {
                    String rightImageUrl = "https://backend.example/stickers/" + sticker_right_image;
                    Log.d(TAG, "rightImageUrl : " + rightImageUrl);
                    iv_user_freelance_ads_sticker_right_image.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(rightImageUrl).thumbnail(thumbnailRequest.load(rightImageUrl))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop().into(iv_user_freelance_ads_sticker_right_image);
                } else
                    iv_user_freelance_ads_sticker_right_image.setVisibility(View.GONE);

                if (!Objects.equals(sticker_left_image, "-1") && sticker_left_image != null) {
                    iv_user_freelance_ads_sticker_left_image.setVisibility(View.VISIBLE);
                    String leftImageUrl = "https://backend.example/stickers/" + sticker_left_image;
                    Log.d(TAG, "leftImageUrl : " + leftImageUrl);
                    Glide.with(mContext).load(leftImageUrl).thumbnail(thumbnailRequest.load(leftImageUrl))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop().into(iv_user_freelance_ads_sticker_left_image);
                } else
                    iv_user_freelance_ads_sticker_left_image.setVisibility(View.GONE);


                if (!Objects.equals(sticker_text, "-1") && sticker_text != null) {
                    tv_user_freelance_ads_sticker_text.setVisibility(View.VISIBLE);
                    tv_user_freelance_ads_sticker_text.setText(sticker_text);
                } else
                    tv_user_freelance_ads_sticker_text.setVisibility(View.GONE);

                // The color is stored as hex digits without '#'. For example "FF0000" becomes
                // "#FF0000". Color.parseColor throws IllegalArgumentException for a value it
                // cannot parse.
                if (!Objects.equals(sticker_text_color, "-1") && sticker_text != null &&
                        !Objects.equals(sticker_text_color, "") && sticker_text_color != null)
                    tv_user_freelance_ads_sticker_text.setTextColor(Color.parseColor("#" + sticker_text_color));
                else tv_user_freelance_ads_sticker_text.setTextColor(default_sticker_text_colors);

                if (!Objects.equals(sticker_back_color, "-1") && sticker_text != null &&
                        !Objects.equals(sticker_back_color, "") && sticker_back_color != null)
                    ll_user_freelance_ads_sticker_container.setBackgroundColor(Color.parseColor("#" + sticker_back_color));
                else ll_user_freelance_ads_sticker_container.setBackground(default_sticker_back);


                // Text only counts as text-only when both image fields are exactly "-1". It then
                // gets size 10 sp, and any other combination, including null images, gets 8 sp.
                if (Objects.equals(sticker_left_image, "-1") && Objects.equals(sticker_right_image, "-1"))
                    tv_user_freelance_ads_sticker_text.setTextSize(10);
                else tv_user_freelance_ads_sticker_text.setTextSize(8);

            } else cv_user_freelance_ads_sticker_container.setVisibility(View.GONE);
        }

        /**
         * Uses the cached bitmap for this ad id when there is one. Otherwise it builds the photo
         * URL from the storage location and file name and downloads it, falling back to a
         * per-subject PNG.
         */
        private void setMainPhoto(int position) {


            if (imageCash == null)
                imageCash = new LruCache<Integer, Bitmap>(maxMemory / 32) {
                    @Override
                    protected int sizeOf(Integer key, Bitmap value) {
                        return value.getByteCount() / 1024;
                    }
                };
            // Keys are ad ids narrowed to int. Two ids equal modulo 2^32 would share an entry.
            Bitmap bitmap_main = imageCash.get((int) dataList.get(position).getId());

            String photo = dataList.get(position).getPhoto();
            if (bitmap_main != null) {
                Log.d("onBindViewHolder ", "Image bitmap != null: " + dataList.get(position).getPhoto());

                // A cached bitmap is used only when the ad has a photo of its own. With photo "-1"
                // the subject PNG is requested again, and the cache is not read for it.
                if (!Objects.equals(photo, "-1"))
                    iv_user_freelance_ads_image.setImageBitmap(bitmap_main);
                else {
                    String imageUrl = "https://backend.example/photos/" + "FX/" + dataList.get(position).getSubject_en() + ".png";
                    volley_imageRequest(imageUrl, position);
                }
            } else {
                Log.d("onBindViewHolder", "Image bitmap = null: " + dataList.get(position).getPhoto());
                Log.d("onBindViewHolder ", "id bitmap = null: " + dataList.get(position).getId());


                String imagePath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPhoto());
                Log.d("onBind_photoPath", "photoPath : " + imagePath);

                String storage_photo_location = dataList.get(position).getStorage_photo_location();
                // A missing, empty or literal "null" location falls back to the stored default
                // storage location, and then to the built-in backend host.
                if (storage_photo_location == null || storage_photo_location.equals("") || storage_photo_location.equals("null"))
                    storage_photo_location = pref.getString("default_storage_location", "backend.example");


                String imageUrl;
                String photoPath = "https://" + storage_photo_location + "/photos/";

                // When convertFileNameToUrl returns "-1", the URL uses the subject_en PNG instead
                // of the stored photo.
                if (!Objects.equals(imagePath, "-1")) {
                    imageUrl = photoPath + imagePath + "/" + photo;

                    Log.d("onBindViewHolder", "imagePath != -1 and imageUrl : " + imageUrl);
                } else {
                    imageUrl = "https://backend.example/photos/" + "FX/" + dataList.get(position).getSubject_en() + ".png";
                    Log.d("onBindViewHolder", "imagePath == -1 and imageUrl : " + imageUrl);
                }


                volley_imageRequest(imageUrl, position);
            }
        }


        /**
         * Downloads one image with Volley. On success it caches the image under the ad id and
         * shows it. On failure it shows a placeholder and marks the row "deleted".
         */
        private void volley_imageRequest(String url, int position) {
            final int[] maxWidth = {0};
            final int[] maxHeight = {0};

            // The request is built with the array values, which are still 0 at this point.
            // Volley's ImageRequest treats zero maximum width and height as no scaling limit, so
            // the bitmap is decoded at full size.
            ImageRequest imageRequest = new ImageRequest(
                    url,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            // The response may arrive after this holder was rebound to another
                            // row. Comparing positions keeps a late image off the wrong ad and out
                            // of the cache under the wrong id.
                            if (getAdapterPosition() != position) return;
                            imageCash.put((int) dataList.get(position).getId(), response);
                            iv_user_freelance_ads_image.setImageBitmap(response);
                            maxWidth[0] = 150;
                            maxHeight[0] = 150;
                        }
                    },
                    maxWidth[0],
                    maxHeight[0],
                    Bitmap.Config.ARGB_8888,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getAdapterPosition() != position) return;
                            iv_user_freelance_ads_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.app_ic_camera_light_grey_24));
                            // The "deleted" tag makes the popup hide recharge for an expired ad.
                            // The chip text below is also replaced with a fixed label.
                            iv_user_freelance_ads_image.setTag("deleted");
                            if (Objects.equals(dataList.get(position).getStatus(), "expired"))
                                cp_user_freelance_ads_status.setText("منقضی شده - غیر قابل تمدید");

                        }
                    }
            );


            // Goes through the app-wide Volley queue, so the request outlives this bind and can
            // finish after the holder is recycled. The position check handles that case.
            VolleySingleton.getInstance(mContext).addToRequestQueue(imageRequest);
        }


        /**
         * The portfolio icon is shown unless portfolio_id is -1. Its click opens the linked
         * portfolio through openPortfolioShowDF.
         */
        private void setPortfolio(int position) {

            if (dataList.get(position).getPortfolio_id() == -1) {
                iv_user_freelance_ads_has_portfolio.setVisibility(View.GONE);
            } else iv_user_freelance_ads_has_portfolio.setVisibility(View.VISIBLE);
        }

        private void setPresentFile(int position) {
            String presentFile;
            String extension = "-1";

            presentFile = dataList.get(position).getPresent_file();
            // A name without a '.' counts as no present file. "intro.mp4" yields ".mp4".
            if (!Objects.equals(presentFile, "-1") && !Objects.equals(presentFile, "") && presentFile != null && presentFile.lastIndexOf(".") >= 0)
                extension = presentFile.substring(presentFile.lastIndexOf("."));

            // Case-sensitive: ".mp4" shows the video icon and ".mp3" the audio icon. Any other
            // extension, including ".MP4", shows neither.
            if (!Objects.equals(extension, "-1")) {
                if (Objects.equals(extension, ".mp4"))
                    iv_user_freelance_ads_has_video.setVisibility(View.VISIBLE);
                else iv_user_freelance_ads_has_video.setVisibility(View.GONE);
                if (Objects.equals(extension, ".mp3"))
                    iv_user_freelance_ads_has_audio.setVisibility(View.VISIBLE);
                else iv_user_freelance_ads_has_audio.setVisibility(View.GONE);


            } else {
                iv_user_freelance_ads_has_video.setVisibility(View.GONE);
                iv_user_freelance_ads_has_audio.setVisibility(View.GONE);
            }


            // Runs for every bind, even when neither icon is visible. The method resets the
            // present indicator before checking.
            checkPresentFileExists(position);

        }

        /**
         * Shows the present indicator, then, if the ad has a present file, sends a HEAD request on
         * a new thread to that file's URL. The indicator is hidden only if the server answers with
         * a code other than 200.
         */
        private void checkPresentFileExists(int position) {
            String presentFile = "-1";
            // Made visible first because a recycled holder may still have it hidden from an
            // earlier ad.
            ll_user_freelance_ads_has_present.setVisibility(View.VISIBLE);

            presentFile = dataList.get(position).getPresent_file();

            if (!Objects.equals(presentFile, "-1") && !Objects.equals(presentFile, "") && presentFile != null) {

                String presentPath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPresent_file());
                String storage_present_location = dataList.get(position).getStorage_present_location();

                // Unlike the photo location, only null falls back to the default here. An empty or
                // "null" string is used as the host as given.
                if (storage_present_location == null)
                    storage_present_location = pref.getString("default_storage_location", "backend.example");
                String presentFolderPath = "https://" + storage_present_location + "/presents/";

                String presentUrl = presentFolderPath + presentPath + "/" + dataList.get(position).getPresent_file();

                Log.d("checkPresentFileExists", "intro : " + dataList.get(position).getIntroduction() +
                        "  presentUrl : " + presentUrl);


                // HEAD request off the UI thread; hides the present indicator when the file is gone
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Redirect following is off for this connection only. With it off,
                            // a redirect arrives as a 3xx code and the check below treats it as
                            // a missing file.
                            HttpURLConnection con = (HttpURLConnection) new URL(presentUrl).openConnection();
                            con.setInstanceFollowRedirects(false);
                            con.setRequestMethod("HEAD");


                            // getResponseCode opens the connection and blocks, which is why this
                            // runs off the UI thread. Only 200 counts as present.
                            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                Activity activity = (Activity) mContext;
                                // The view changes must run on the UI thread. Position and views
                                // are the ones captured when bind ran; nothing changes if the
                                // holder no longer shows that position.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getAdapterPosition() != position) return;
                                        ll_user_freelance_ads_has_present.setVisibility(View.GONE);
                                        iv_user_freelance_ads_image.setTag("deleted");
                                        if (Objects.equals(dataList.get(position).getStatus(), "expired"))
                                            cp_user_freelance_ads_status.setText("منقضی شده - غیر قابل تمدید");
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Network or URL errors are only logged. The indicator and tag stay as
                            // set in bind, so the file is treated as present.
                            Log.d("checkMainFileExists", "test_tag Exception error : " + e);

                        }
                    }
                };
                thread.start();
            }


        }

        /**
         * Opens the asset viewer for the ad's portfolio id, passed as a String together with
         * targetUserId.
         */
        private void openPortfolioShowDF(int position) {
            AssetShowDialogFragment assetShowDialogFragment = new AssetShowDialogFragment();
            assetShowDialogFragment.show(activity.getSupportFragmentManager(), "AssetShowDF");

            Bundle bundle = new Bundle();
            bundle.putString("asset_id", "" + dataList.get(position).getPortfolio_id());
            bundle.putString("user_id", targetUserId);
            bundle.putString("from", "UserFreelanceAdAdp");
            assetShowDialogFragment.setArguments(bundle);
        }

        /**
         * Builds the present file URL the same way as checkPresentFileExists and opens the media
         * player dialog with it. Playback is not attempted here.
         */
        private void playPresent(int position) {
            Bundle bundle;
            String presentPath = MyConvertors.convertFileNameToUrl(dataList.get(position).getPresent_file());

            String storage_present_location = dataList.get(position).getStorage_present_location();

            if (storage_present_location == null)
                storage_present_location = pref.getString("default_storage_location", "backend.example");

            String presentFolderPath = "https://" + storage_present_location + "/presents/";

            String presentUrl = presentFolderPath + presentPath + "/" + dataList.get(position).getPresent_file();

            Log.d("UserFreelanceAdAdp", "iv_user_freelance_ads_has_video  presentFile : " + dataList.get(position).getPresent_file());
            Log.d("UserFreelanceAdAdp", "iv_user_freelance_ads_has_video  presentPath : " + presentPath);
            Log.d("UserFreelanceAdAdp", "iv_user_freelance_ads_has_video  presentUrl : " + presentUrl);

            bundle = new Bundle();
            PlayerViewDialogFragment dialogFragment = new PlayerViewDialogFragment();
            // The media URL reaches the dialog only through the Bundle set below. The dialog gets
            // no other input.
            dialogFragment.show(activity.getSupportFragmentManager(), "PlayerViewDF");
            bundle.putString("mediaUrl", presentUrl);
            dialogFragment.setArguments(bundle);
        }

    }
}
