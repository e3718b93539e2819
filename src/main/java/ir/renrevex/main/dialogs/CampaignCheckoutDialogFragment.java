/*
 * Shows one campaign participant's checkout in a full-screen dialog, in one of two states chosen
 * by the "checkout_payment_done" argument. When payment is already done, it asks the server for
 * the stored checkout record and fills in the amount, the paying agent, the sheba and the date.
 * Otherwise it computes the earned share of the payment from hits against warranty hits, and
 * offers a checkbox that posts a confirmation; a "done" reply reloads the record, so the screen
 * switches to the done state. Every request goes through one VolleyService, and its single
 * callback routes each reply by tag.
 */
package ir.renrevex.main.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.CampaignCheckout;
import ir.renrevex.main.parsers.CampaignCheckoutParser;
import ir.renrevex.main.utils.MyContactInfo;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class CampaignCheckoutDialogFragment extends DialogFragment {

    private final String TAG = "CampaignCheckoutDF";
    Context mContext;
    Resources res;

    //input value
    String campaignId, campaignUserId, campaignUserName, campaignUserPhoto, campaignCurrentSheba, from;
    /**
     * Filled only from the first record of a GET_CHECKOUT reply, so it is still 0 until that reply
     * arrives; getAgentData sends it as the user id.
     */
    long agentUserId;
    /**
     * withdrawAmount is computed only on the not-done path in onCreateView, and it is the value
     * the confirm request sends as "payment".
     */
    int payment, hits, hitsWarranty, withdrawAmount;
    boolean checkoutPaymentDone;
    /**
     * Holds the records parsed from the last GET_CHECKOUT reply; only element 0 is ever read.
     */
    public ArrayList<CampaignCheckout> campaignCheckout;

    /**
     * When present, it receives "refresh" as the back arrow closes the dialog, so the caller can
     * reload its own data.
     */
    Returning returning;

    //ui value
    ImageView ivCampaignCheckoutDialogBack, iv_user_photo, iv_agent_photo;
    TextView tv_user_name, tv_agent_name, tv_current_sheba, tv_checkout_sheba, tv_payment, tv_checkout_date;
    LinearLayoutCompat ll_payment_done_cb, ll_payment_done_tv, ll_payer;
    CheckBox cb_payment_done;
    ProgressBar pb_agent_photo_progressbar;

    //volley
    MainActivity.VolleyResult mResultCallback = null;
    /**
     * Created in onCreate with mResultCallback and shared by all requests; each request passes a
     * tag that the callback's switch matches.
     */
    VolleyService mVolleyService;
    /**
     * The logged-in user's preferences; the confirm request reads the agent's id, role code, name
     * and photo from them, falling back to -1 or "-1" when a key is missing.
     */
    SharedPreferences pref;

    /**
     * With this constructor returning stays null, so closing the dialog notifies nobody.
     */
    public CampaignCheckoutDialogFragment() {
    }

    public CampaignCheckoutDialogFragment(Returning returning) {
        this.returning = returning;
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // This call must come before the service is built, because the constructor receives
        // mResultCallback's current value; in the reverse order it would receive null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

        //load bundle
        from = getArguments().getString("from");
        // The caller must attach an arguments bundle before the dialog is shown; getArguments() is
        // dereferenced without a check. Missing int keys read as 0 and a missing boolean as false.
        campaignId = getArguments().getString("campaign_id");
        campaignUserId = getArguments().getString("campaign_user_id");
        campaignUserName = getArguments().getString("campaign_user_name");
        campaignUserPhoto = getArguments().getString("campaign_user_photo");
        campaignCurrentSheba = getArguments().getString("campaign_current_sheba");
        payment = getArguments().getInt("payment");
        checkoutPaymentDone = getArguments().getBoolean("checkout_payment_done");
        hits = getArguments().getInt("hits");
        hitsWarranty = getArguments().getInt("hits_warranty");

        Log.d(TAG, "onCreate checkoutPaymentDone :  " + checkoutPaymentDone);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.dialog_fragment_campaign_checkout, container, false);
        // The preferences are read here rather than in onCreate; they are used only once the
        // confirm button in the bottom sheet is pressed.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        res = getResources();

        ivCampaignCheckoutDialogBack = root.findViewById(R.id.iv_campaign_checkout_back);
        iv_user_photo = root.findViewById(R.id.iv_campaign_checkout_item_checkout_photo);
        iv_agent_photo = root.findViewById(R.id.iv_campaign_checkout_item_agent_photo);
        tv_user_name = root.findViewById(R.id.tv_campaign_checkout_item_checkout_name);
        tv_agent_name = root.findViewById(R.id.tv_campaign_checkout_item_agent_name);
        tv_current_sheba = root.findViewById(R.id.tv_campaign_checkout_item_current_sheba);
        tv_checkout_sheba = root.findViewById(R.id.tv_campaign_checkout_item_checkout_sheba);
        tv_payment = root.findViewById(R.id.tv_campaign_checkout_item_payment);
        tv_checkout_date = root.findViewById(R.id.tv_campaign_checkout_item_checkout_date);
        cb_payment_done = root.findViewById(R.id.cb_campaign_checkout_item_payment_done);
        ll_payment_done_cb = root.findViewById(R.id.ll_campaign_checkout_item_payment_done_cb);
        ll_payment_done_tv = root.findViewById(R.id.ll_campaign_checkout_item_payment_done_tv);
        ll_payer = root.findViewById(R.id.ll_campaign_checkout_item_payer);
        pb_agent_photo_progressbar = root.findViewById(R.id.pb_campaign_checkout_item_agent_photo);

        tv_current_sheba.setText(campaignCurrentSheba);
        tv_user_name.setText(campaignUserName);
        // The user photo loads at once in both states, while the agent photo waits for the
        // GET_CHECKOUT reply.
        initUserPhoto(campaignUserPhoto);

        // In the done state the payment text, agent row and checkout sheba stay empty until
        // GET_CHECKOUT succeeds; in the other state they are set here, and the agent row stays
        // hidden.
        if (checkoutPaymentDone) {
            getCampaignCheckout();
        } else {
            // Casting hits to double avoids integer division. Example: hits 40, warranty 100 gives
            // 0.4, so a payment of 200000 yields 80000; hits 150 gives 1.5, capped below to 1, so
            // the full 200000. With warranty 0 and hits above 0 the ratio is Infinity and is
            // capped to 1; with both 0 it is NaN, and the amount becomes 0.
            double withdrawPercent = (double) hits / hitsWarranty;
            Log.d(TAG, "onCreateView: withdraw percent : " + withdrawPercent);
            withdrawPercent = withdrawPercent > 1 ? 1 : withdrawPercent;
            double userWithdrawAmount = payment * withdrawPercent;
            // The cast truncates toward zero, so 33333.7 becomes 33333.
            withdrawAmount = (int) userWithdrawAmount;
            // "%,d" inserts the default locale's thousands grouping, for example 80,000, before
            // the text and the toman unit go through MyConvertors.enToFa.
            tv_payment.setText(MyConvertors.enToFa(String.format("%,d", withdrawAmount) + "  " + res.getString(R.string.toman)));
            ll_payment_done_cb.setVisibility(View.VISIBLE);
            ll_payment_done_tv.setVisibility(View.GONE);
            ll_payer.setVisibility(View.GONE);
        }

        //events
        ivCampaignCheckoutDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (returning != null) returning.return_value("refresh");
                dismiss();
            }
        });
        tv_current_sheba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet shows the sheba reformatted with separators and line breaks, but its
                // OK action copies the raw TextView text.
                MyCustomBottomSheet.showOk(mContext, MyConvertors.convertToShebaWithSpace(tv_current_sheba.getText().toString(), " - ", "\n"), res.getString(R.string.copy_to_clipboard), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        copyToClipboard(tv_current_sheba.getText().toString());
                        return null;
                    }
                });
            }
        });
        // Holds text only after GET_CHECKOUT has filled it; before that the sheet and the copy act
        // on an empty string.
        tv_checkout_sheba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCustomBottomSheet.showOk(mContext, MyConvertors.convertToShebaWithSpace(tv_checkout_sheba.getText().toString(), " - ", "\n"), res.getString(R.string.copy_to_clipboard), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        copyToClipboard(tv_checkout_sheba.getText().toString());
                        return null;
                    }
                });
            }
        });
        iv_user_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bundle bundle = new Bundle();
                ProfileShowDialogFragment profileShowDialogFragment = new ProfileShowDialogFragment();
                // Arguments can still be attached after show(), because show() only schedules the
                // transaction and the new fragment has not been created yet.
                profileShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "ProfileShowFragment");
                bundle.putString("user_id", campaignUserId);
                bundle.putString("from", "CampaignCheckoutDF");
                profileShowDialogFragment.setArguments(bundle);
            }
        });
        // This row is visible only in the done state, by which time agentUserId has been set from
        // the checkout record.
        ll_payer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAgentData();
            }
        });
        cb_payment_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                String title = mContext.getResources().getString(R.string.campaign_checkout_payment_done_warning_header);
                String content = mContext.getResources().getString(R.string.campaign_checkout_payment_done_warning_message);
                String leftButtonText = mContext.getResources().getString(R.string.confirm);
                String rightButtonText = mContext.getResources().getString(R.string.leave);
                // The first callable runs on confirm and sends the request, while the second runs
                // on leave and does nothing.
                MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, title, content, leftButtonText, rightButtonText, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Log.d(TAG, "cb_payment_done clicked    agent_photo : " + pref.getString("profile_photo", "-1"));

                        Map<String, String> params = new HashMap<>();
                        params.put("campaign_id", campaignId + "");
                        params.put("campaign_user_id", campaignUserId);
                        // A missing user id is sent as "-1".
                        params.put("agent_id", pref.getLong("user_id", -1) + "");
                        params.put("agent_role_code", pref.getString("role_code", "-1"));
                        params.put("agent_name", pref.getString("profile_name", "-1"));
                        params.put("agent_photo", pref.getString("profile_photo", "-1"));
                        // The sheba in effect when the dialog opened is sent as the checkout
                        // sheba, not the text currently shown. The payment is the earned amount
                        // shown above, not the full campaign payment.
                        params.put("checkout_sheba", campaignCurrentSheba);
                        params.put("payment", withdrawAmount + "");

                        // Method 1 is Volley's Request.Method.POST, the same method the other
                        // requests use. The reply arrives under the tag "PAYMENT_DONE".
                        mVolleyService.sendVolleyMultiPartRequest(1, "https://service.example/api/campaign_checkouts/confirm_checkout_payment", null, params, "PAYMENT_DONE");
                        MyErrorController myErrorController = new MyErrorController(mContext);
                        // The progress bar shown here is hidden by the PAYMENT_DONE branch or by
                        // notifyError.
                        myErrorController.showProgressbar();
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
        return root;
    }

    /**
     * Swaps the agent photo for a spinner until the GET_AGENT_DATA reply or an error restores it;
     * a non-empty reply opens a contact sheet.
     */
    private void getAgentData() {
        Log.i(TAG, "getAgentData");

        Map<String, String> params = new HashMap<>();
        params.put("id", agentUserId + "");

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/users/get_user_by_id", null, params, "GET_AGENT_DATA");
        iv_agent_photo.setVisibility(View.GONE);
        pb_agent_photo_progressbar.setVisibility(View.VISIBLE);
    }

    /**
     * Called from onCreateView in the done state and again after a confirmation returns "done";
     * each call shows the progress bar, which the GET_CHECKOUT branch or notifyError hides.
     */
    private void getCampaignCheckout() {
        Map<String, String> params = new HashMap<>();
        params.put("campaign_id", campaignId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/campaign_checkouts/get_checkout_by_campaign_id", null, params, "GET_CHECKOUT");
        MyErrorController myErrorController = new MyErrorController(mContext);
        myErrorController.showProgressbar();
    }

    /**
     * The folder part of the URL comes from MyConvertors.convertFileNameToUrl; when that returns
     * "-1", a fixed default users image is loaded instead. A copy at 5% size is shown first as the
     * thumbnail, and the final image is decoded at 30 by 30 pixels and cached on disk.
     */
    private void initUserPhoto(String fileName) {
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);
        String photoName = MyConvertors.convertFileNameToUrl(fileName);
        String fileUrl;
        if (!Objects.equals(photoName, "-1")) {
            fileUrl = "https://service.example/photos/" + photoName + "/" + fileName;
        } else {
            fileUrl = "https://service.example/photos/FX/users.png";
        }
        Glide.with(mContext)
                .load(fileUrl)
                .thumbnail(thumbnailRequest.load(fileUrl))
                .override(30, 30)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(iv_user_photo);
    }

    /**
     * Uses the same URL rule and Glide settings as initUserPhoto, but draws into the agent image
     * view.
     */
    private void initAgentPhoto(String fileName) {
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);
        String photoName = MyConvertors.convertFileNameToUrl(fileName);
        String fileUrl;
        if (!Objects.equals(photoName, "-1")) {
            fileUrl = "https://service.example/photos/" + photoName + "/" + fileName;
        } else {
            fileUrl = "https://service.example/photos/FX/users.png";
        }
        Glide.with(mContext)
                .load(fileUrl)
                .thumbnail(thumbnailRequest.load(fileUrl))
                .override(30, 30)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(iv_agent_photo);
    }

    @SuppressLint("ObsoleteSdkInt")
    private void copyToClipboard(String text) {
        // Both branches use android.content.ClipboardManager; only very old devices take the
        // setText path, and the rest store a plain-text ClipData.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(mContext, res.getString(R.string.saved_in_clipboard), Toast.LENGTH_SHORT).show();
    }

    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                // A reply that arrives after the dialog was closed has no screen left to update.
                if (!isAdded()) return;
                // Tags not listed are ignored.
                switch (tag) {
                    case "GET_CHECKOUT":
                        Log.d(tag, "notifySuccess : " + response);
                        MyErrorController myErrorController = new MyErrorController(mContext);
                        myErrorController.hideProgressbar();
                        CampaignCheckoutParser campaignCheckoutParser = new CampaignCheckoutParser();
                        // The reply must parse to at least one record, because get(0) on an empty
                        // list throws IndexOutOfBoundsException.
                        campaignCheckout = campaignCheckoutParser.parseJson(response);
                        agentUserId = campaignCheckout.get(0).getAgent_id();
                        //set data
                        tv_payment.setText(MyConvertors.enToFa(String.format("%,d", Integer.parseInt(campaignCheckout.get(0).getPayment() + "")) + "  " + res.getString(R.string.toman)));
                        ll_payment_done_cb.setVisibility(View.GONE);
                        ll_payment_done_tv.setVisibility(View.VISIBLE);
                        // Switching the layouts here is what moves the dialog into the done state
                        // after a confirmation.
                        ll_payer.setVisibility(View.VISIBLE);
                        tv_agent_name.setText(campaignCheckout.get(0).getAgent_name());
                        tv_checkout_sheba.setText(campaignCheckout.get(0).getCheckout_sheba());
                        tv_checkout_date.setText(campaignCheckout.get(0).getUpdated_at_fa());
                        String fileName = campaignCheckout.get(0).getAgent_photo();
                        initAgentPhoto(fileName);
                        break;
                    case "GET_AGENT_DATA":
                        iv_agent_photo.setVisibility(View.VISIBLE);
                        pb_agent_photo_progressbar.setVisibility(View.GONE);
                        // A reply of exactly "[]" means the lookup found nothing, so the spinner
                        // is simply replaced by the photo again.
                        if (!Objects.equals(response, "[]")) {
                            MyContactInfo
                                    .newInstance(response)
                                    .show(requireActivity().getSupportFragmentManager(), "contactInfoBS");
                        }
                        break;
                    case "PAYMENT_DONE":
                        Log.i(TAG, "notifySuccess PAYMENT_DONE : " + response);
                        MyErrorController myErrorController1 = new MyErrorController(mContext);
                        myErrorController1.hideProgressbar();
                        // Any reply other than "done" only hides the progress bar, and the dialog
                        // stays in the not-done state.
                        if (Objects.equals(response, "done")) {
                            getCampaignCheckout();
                        }
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                if (!isAdded()) return;
                Log.i(TAG, "notifyError: " + error);
                // A failed request hides its progress bar, or the agent photo's spinner, and tells
                // the user that the action failed.
                if ("GET_AGENT_DATA".equals(tag)) {
                    // getAgentData showed no progress bar, so here only the photo and spinner are
                    // restored.
                    iv_agent_photo.setVisibility(View.VISIBLE);
                    pb_agent_photo_progressbar.setVisibility(View.GONE);
                } else {
                    new MyErrorController(mContext).hideProgressbar();
                }
                Toast.makeText(mContext, res.getString(R.string.action_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String from) {

            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() must be non-null at this point, or requireNonNull throws; the animation
        // style applies to the dialog's window.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
