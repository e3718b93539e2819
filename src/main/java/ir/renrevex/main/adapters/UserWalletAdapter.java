/*
 * Lists wallet entries in a RecyclerView and, when a row's details area is tapped, posts that
 * entry's id to the server and opens one of two dialogs with the result. The constructor builds
 * the Volley callback before the VolleyService that receives it. Each view holder fills its row
 * from dataList and installs a click listener. The listener copies the tapped entry into the
 * adapter-wide tr_* fields and records that row's icon and progress bar. The shared callback later
 * reads those fields and views: a "pending" or "settled" status opens CheckoutListDialogFragment,
 * and any other status opens MyWalletDetails with the raw response.
 */
package ir.renrevex.main.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.CheckoutListDialogFragment;
import ir.renrevex.main.models.Wallet;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyWalletDetails;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class UserWalletAdapter extends RecyclerView.Adapter<UserWalletAdapter.MyViewHolder> {

    private final String TAG = "UserWalletAdp";
    VolleyService mVolleyService;
    /**
     * getItemCount returns this counter rather than dataList.size(), so every change to dataList
     * must also update it, as replaceData does.
     */
    private int size = 0;
    MainActivity.VolleyResult mResultCallback = null;
    Context mContext;
    /**
     * The tr_* fields hold the values of the most recently tapped entry, because the shared
     * callback has no reference to a row and reads them from here when the reply arrives.
     */
    String from, usage, tr_checkout_id, tr_type, tr_status, tr_showingStatus_fa, tr_description, tr_trackingCode, tr_updatedAtFaShort, tr_updatedAtFa, tr_subject_introduction;
    int tr_amount;
    SharedPreferences pref;
    Returning returning;
    AppCompatActivity activity;
    List<Wallet> dataList;
    /**
     * These two fields point at the views of the row whose request was sent last. They are null
     * until the first tap, which is why notifyError checks them.
     */
    ImageView currentImageView;
    ProgressBar currentProgressBar;


    /**
     * The context must be an AppCompatActivity, since it is cast to one here and its support
     * fragment manager shows both dialogs; any other Context throws ClassCastException.
     */
    public UserWalletAdapter(Context context, String frm, String selectedType, String frm_usage, List<Wallet> list, Returning backReturn) {
        mContext = context;
        from = frm;
        usage = frm_usage;
        activity = (AppCompatActivity) context;
        returning = backReturn;

        // A null or empty list is swapped for a fresh ArrayList so that replaceData can clear and
        // fill it. Otherwise the caller's list object itself is kept, so replaceData empties and
        // refills that same object.
        if (list == null || list.isEmpty()) {
            dataList = new ArrayList<>();
            size = 0;
        } else {
            dataList = list;
            size = list.size();
        }

        // This call must come first: VolleyService is handed mResultCallback, which would still be
        // null if the service were created before it.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);

        Log.d("UserWalletAdapter", "dataList :  " + dataList.size());

    }

    @NonNull
    @Override
    public UserWalletAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View currentView = inflater.inflate(R.layout.dialog_item_user_wallet, parent, false);

        return new MyViewHolder(currentView);
    }

    @Override
    public void onBindViewHolder(@NonNull UserWalletAdapter.MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    /**
     * Gives the wallet's own id rather than the row position.
     */
    @Override
    public long getItemId(int position) {
        return dataList.get(position).getId();
    }

    /**
     * The list must not be null, since its size is read for the log before anything else. No
     * notify method is called here, so the caller has to tell the RecyclerView that the data
     * changed.
     */
    public void replaceData(List<Wallet> list) {
        Log.d("replaceData", "list.size :  " + list.size());
        dataList.clear();
        dataList.addAll(list);
        size = dataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_user_wallet_details;
        TextView tv_user_wallet_no_details, tv_user_wallet_date, tv_user_wallet_amount, tv_user_wallet_description, tv_user_wallet_tracking_code;
        LinearLayoutCompat ll_user_wallet_details;
        ProgressBar pb_user_wallet_details_progressbar;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_user_wallet_details = itemView.findViewById(R.id.iv_user_wallet_details);
            tv_user_wallet_no_details = itemView.findViewById(R.id.tv_user_wallet_no_details);
            ll_user_wallet_details = itemView.findViewById(R.id.ll_user_wallet_details);
            pb_user_wallet_details_progressbar = itemView.findViewById(R.id.pb_user_wallet_details_progressbar);
            tv_user_wallet_date = itemView.findViewById(R.id.tv_user_wallet_date);
            tv_user_wallet_amount = itemView.findViewById(R.id.tv_user_wallet_amount);
            tv_user_wallet_description = itemView.findViewById(R.id.tv_user_wallet_description);
            tv_user_wallet_tracking_code = itemView.findViewById(R.id.tv_user_wallet_tracking_code);
            // Every holder reassigns the adapter-wide pref to the same "loginSharePref" file.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        }

        /**
         * The id is logged before the emptiness check, so this relies on getItemCount returning 0
         * whenever dataList is empty.
         */
        private void bind(int position) {
            Log.d("UserWalletAdp", "onBindViewHolder id :  " + dataList.get(position).getId());

            if (dataList.size() != 0) {
                setContents(position);
                initListeners(position);
            }
        }

        private void setContents(int position) {
            // A usage of "description" shows the Persian status text; any other value, including
            // null, shows the entry's description. Either text goes through clipText with a limit
            // of 20.
            if (Objects.equals(usage, "description")) {
                tv_user_wallet_description.setText(MyConvertors.clipText(dataList.get(position).getShowing_status_fa(), 20));
            } else {
                tv_user_wallet_description.setText(MyConvertors.clipText(dataList.get(position).getDescription(), 20));
            }
            tv_user_wallet_date.setText(dataList.get(position).getUpdated_at_fa_short());
            // "%,d" adds grouping separators for the default locale; for example, 1500000 becomes
            // "1,500,000" in an English locale before it is passed to enToFa.
            tv_user_wallet_amount.setText(MyConvertors.enToFa(String.format("%,d", dataList.get(position).getAmount())));
            tv_user_wallet_tracking_code.setText(MyConvertors.enToFa(dataList.get(position).getTracking_code()));
        }

        private void initListeners(int position) {
            // The tr_* values and the current views are adapter-wide, not per row. A tap is ignored
            // while an earlier request is still waiting for its reply.
            ll_user_wallet_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("UserWalletAdp", "ll_user_wallet_details clicked ");
                    if (currentProgressBar != null && currentProgressBar.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    // The position is the one captured when this row was last bound; rebinding
                    // installs a new listener with the new position.
                    tr_checkout_id = dataList.get(position).getCheckout_id();
                    tr_type = dataList.get(position).getType_fa();
                    tr_status = dataList.get(position).getShowing_status();
                    tr_showingStatus_fa = dataList.get(position).getShowing_status_fa();
                    tr_trackingCode = dataList.get(position).getTracking_code();
                    tr_amount = dataList.get(position).getAmount();
                    tr_description = dataList.get(position).getDescription();
                    tr_updatedAtFaShort = dataList.get(position).getUpdated_at_fa_short();
                    tr_updatedAtFa = dataList.get(position).getUpdated_at_fa();
                    // The entry's values and these views are stored before the request is sent,
                    // because the callback reads them as soon as the reply arrives.
                    currentImageView = iv_user_wallet_details;
                    currentProgressBar = pb_user_wallet_details_progressbar;
                    getWalletSubjectDetails(position);
                }
            });
        }

        private void getWalletSubjectDetails(int position) {
            // The id goes out as the text form of the long; for example, id 42 is sent as
            // wallet_id "42".
            long walletId = dataList.get(position).getId();

            Log.d("UserWalletAdp", "getWalletSubjectDetails walletId : " + walletId);

            String url = "https://shop.example/api/wallet_flows/get_subject_details";
            Map<String, String> params = new HashMap<String, String>();
            params.put("wallet_id", "" + walletId);

            // The last argument is the tag that notifySuccess and notifyError match on to
            // recognise this reply.
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, params, "GET_SUBJECT_DETAILS");

            // The icon is swapped for a progress bar until notifySuccess or notifyError swaps it back.
            iv_user_wallet_details.setVisibility(View.GONE);
            pb_user_wallet_details_progressbar.setVisibility(View.VISIBLE);
        }
    }


    void initVolleyCallback() {

        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d(TAG, "notifySuccess : " + response);
                // tag is compared with the strings this class passes when sending.
                switch (tag) {
                    case "GET_SUBJECT_DETAILS":
                        Log.d(TAG, "notifySuccess GET_SUBJECT_DETAILS response : " + response);
                        // The row is restored before either dialog opens, so the icon is visible
                        // again when the dialog is closed.
                        currentImageView.setVisibility(View.VISIBLE);
                        currentProgressBar.setVisibility(View.GONE);
                        // The checkout list dialog is opened only for the two listed statuses; any
                        // other status, including null, opens the details sheet with the server's
                        // response.
                        if (Objects.equals(tr_status, "pending") || Objects.equals(tr_status, "settled")) {
                            openCheckoutListDF();
                        } else {
                            openWalletDetailsBS(response);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                // Only the details request restores the row's views; replies with other tags
                // change nothing here.
                if (Objects.equals(tag, "GET_SUBJECT_DETAILS") && currentImageView != null && currentProgressBar != null) {
                    currentImageView.setVisibility(View.VISIBLE);
                    currentProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }
        };
    }

    private void openWalletDetailsBS(String response) {
        Log.d(TAG, "openWalletDetailsBS tr_checkout_id : " + tr_checkout_id);
        // All values come from the tr_* fields of the last tap, plus this adapter's from value and
        // the raw response text.
        MyWalletDetails walletDetailsBS = MyWalletDetails.newInstance(from, tr_checkout_id, tr_trackingCode, tr_type, tr_status, tr_showingStatus_fa, tr_updatedAtFaShort, tr_updatedAtFa, tr_amount, tr_description, response);
        walletDetailsBS.show(activity.getSupportFragmentManager(), "WalletDetailsBS");
    }

    private void openCheckoutListDF() {
        // show only commits a fragment transaction without running it at once, so arguments set in
        // the lines after it still reach the dialog before it is created.
        CheckoutListDialogFragment checkoutDialogFragment = new CheckoutListDialogFragment();
        checkoutDialogFragment.show(activity.getSupportFragmentManager(), "CheckoutListDF");

        Bundle args = new Bundle();
        // The dialog receives this adapter's TAG as "from", not the from value passed to the
        // constructor.
        args.putString("from", TAG);
        args.putString("checkout_id", tr_checkout_id);
        args.putString("checkout_date_short", tr_updatedAtFaShort);
        args.putString("checkout_date", tr_updatedAtFa);
        args.putString("checkout_tracking_code", tr_trackingCode);
        args.putString("status", tr_status);
        args.putInt("checkout_amount", tr_amount);

        checkoutDialogFragment.setArguments(args);
    }

}
