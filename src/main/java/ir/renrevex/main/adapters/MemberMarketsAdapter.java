/*
 * Lists the markets a member belongs to; from a row the user can open a market dialog or pay to
 * renew a membership. Rows come from dataList, and a separate size counter is kept in step by
 * replaceData and removeAllData. Renewal starts in payment, which works out VAT and the total and
 * opens an invoice bottom sheet. If the sheet returns anything other than failed, canceled or
 * error, requestRechargePromote posts that value as a track id through VolleyService. The callback
 * built in initVolleyCallback sends "refresh" back through returning, so the owner can reload the
 * list.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.chip.Chip;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.MarketShowDialogFragment;
import ir.renrevex.main.models.MemberMarket;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyInvoiceBS;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class MemberMarketsAdapter extends RecyclerView.Adapter<MemberMarketsAdapter.MyViewHolder> {
    private final String TAG = "MemberMarketsAdp";

    Context mContext;
    AppCompatActivity appCompatActivity;
    VolleyService mVolleyService;
    /**
     * Starts as null. VolleyService receives this reference when it is constructed, so
     * initVolleyCallback must assign it first.
     */
    MainActivity.VolleyResult mResultCallback = null;

    private final List<MemberMarket> dataList;
    SharedPreferences pref;
    Returning returning;

    private int size = 0;

    public MemberMarketsAdapter(Context mContext, List<MemberMarket> dataList, Returning returning) {
        this.mContext = mContext;
        this.appCompatActivity = ((AppCompatActivity) mContext);
        this.returning = returning;
        // Must come before the VolleyService construction below; reversing the order would hand
        // the service a null callback.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, this.mContext);

        // A null or empty input becomes a new ArrayList; a non-empty list is kept by reference, so
        // the clear and addAll calls later also change the caller's list.
        if (dataList == null || dataList.isEmpty()) {
            this.dataList = new ArrayList<>();
            size = 0;
        } else {
            this.dataList = dataList;
            size = dataList.size();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_member_market, parent, false);
        // pref is read by bind (clippedContentMaxLength), by payment (VAT settings) and by
        // requestRechargePromote (user_id), so it must be set before any of them runs.
        pref = appCompatActivity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // bind also gets the position, because its click listeners read dataList by index.
        holder.bind(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        return dataList.get(position).getId();
    }

    public void removeAllData() {
        dataList.clear();
        // size is zeroed along with the list, so getItemCount reports no rows after the refresh.
        this.size = 0;
        this.notifyDataSetChanged();
    }

    public void replaceData(List<MemberMarket> list) {
        dataList.clear();
        dataList.addAll(list);
        // The count must be updated before notifyDataSetChanged, because RecyclerView then asks
        // getItemCount for the new length.
        this.size = dataList.size();
        this.notifyDataSetChanged();
    }

    private void payment(int position) {
        // VAT applies only when user_is_vatable is true. A missing vat_percent gives 0, which adds
        // nothing.
        boolean is_vatable = pref.getBoolean("user_is_vatable", false);
        int vat_percent = pref.getInt("vat_percent", 0);

        long market_id = dataList.get(position).getMarket_id();
        long market_user_id = dataList.get(position).getMarket_user_id();
        // No price record applies to a membership renewal, so -1 is passed for both price fields.
        long price_id = -1;
        long price = -1;
        int market_membership_cost = dataList.get(position).getMarket_membership_cost();

        int vat_amount = 0;
        if (is_vatable) {
            // Truncated to int: 9% of 100000 gives 9000, so object_amount is 109000; 9% of 1005 is
            // 90.45, which becomes 90.
            vat_amount = (int) ((vat_percent / 100.0) * market_membership_cost);
        }
        int object_amount = market_membership_cost + vat_amount;
        int advertising_charge_amount = 0;
        int delivery_range_charge_amount = 0;

        String headerTxt;
        String messageTxt;
        String headerTxtFailure;

        // A market_user_role_code of "23" selects the support-recharge header and message; any
        // other code selects the membership-recharge texts. Both cases reuse the header as the
        // failure title.
        if (Objects.equals(dataList.get(position).getMarket_user_role_code(), "23")) {
            headerTxt = mContext.getResources().getString(R.string.market_support_recharge_promote_header);
            headerTxtFailure = headerTxt;
            messageTxt = mContext.getResources().getString(R.string.market_support_recharge_promote_message_1_line_1) + "\n" +
                    mContext.getResources().getString(R.string.market_support_recharge_promote_message_1_line_2);
        } else {
            headerTxt = mContext.getResources().getString(R.string.market_membership_recharge_promote_header);
            headerTxtFailure = headerTxt;
            messageTxt = mContext.getResources().getString(R.string.market_membership_recharge_promote_message_1_line_1) + "\n" +
                    mContext.getResources().getString(R.string.market_membership_recharge_promote_message_1_line_2);
        }

        MyInvoiceBS myInvoiceBS = new MyInvoiceBS(mContext, headerTxt, messageTxt, "markets", "recharge_promote",
                vat_amount, delivery_range_charge_amount, market_user_id, price_id, market_id,
                price, object_amount, advertising_charge_amount, market_membership_cost, vat_percent, result -> {
            Log.i(TAG, "payment result : " + result);
            // "failed" and "canceled" show a failure sheet with an OK button that does nothing;
            // "error" ends silently. Any other string is taken as a successful payment's track id.
            if (Objects.equals(result, "failed") || Objects.equals(result, "canceled") || Objects.equals(result, "error")) {
                if (!Objects.equals(result, "error")) {
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                            headerTxtFailure,
                            mContext.getResources().getString(R.string.showcase_promote_failed_message),
                            mContext.getResources().getString(R.string.ok),
                            new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                }
            } else {
                // Passes the sheet's result string on as track_id to confirm the membership.
                requestRechargePromote(market_id, result);
            }
        });
        myInvoiceBS.show(appCompatActivity.getSupportFragmentManager(), "MyInvoiceBS");
    }

    private void requestRechargePromote(long market_id, String track_id) {
        Map<String, String> params = new HashMap<>(); // if using POST method
        params.put("market_id", market_id + "");
        // A missing user_id in preferences is sent as "-1".
        params.put("user_id", pref.getLong("user_id", -1) + "");
        params.put("track_id", track_id + "");

        String url = "https://market.example/api/market_members/confirm_membership";
        // The tag RECHARGE_PROMOTE is how the callback in initVolleyCallback picks out this
        // response or error.
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                url,
                null,
                params,
                "RECHARGE_PROMOTE"
        );
    }

    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                // A String switch throws NullPointerException on a null tag. Responses with other
                // tags are ignored here.
                switch (tag) {
                    case "RECHARGE_PROMOTE":
                        Log.d(TAG, "notifySuccess RECHARGE_PROMOTE response : " + response);
                        // After a confirmed renewal, asks the owner to reload the list so
                        // remaining days and status update.
                        returning.return_value("refresh");
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError e, String tag) {
                // Errors are logged. A failed "RECHARGE_PROMOTE" also shows a message and asks the
                // owner to refresh the list.
                Log.i(TAG, "notifyError: " + e);
                if (Objects.equals(tag, "RECHARGE_PROMOTE")) {
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                            mContext.getResources().getString(R.string.market_membership_recharge_promote_header),
                            mContext.getResources().getString(R.string.showcase_promote_failed_message),
                            mContext.getResources().getString(R.string.ok),
                            new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                    returning.return_value("refresh");
                }
            }

            // This adapter requests no images, so image responses are ignored.
            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }
        };
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_image, tv_name, tv_introduction, tv_membership_cost, tv_remaining_membership_days;
        Chip cp_recharge_promote;
        CardView cvMemberMarketsItem;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_image = itemView.findViewById(R.id.tv_member_market_image);
            tv_name = itemView.findViewById(R.id.tv_member_market_name);
            tv_introduction = itemView.findViewById(R.id.tv_member_market_introduction);
            tv_membership_cost = itemView.findViewById(R.id.tv_member_market_membership_cost);
            tv_remaining_membership_days = itemView.findViewById(R.id.tv_member_market_remaining_membership_days);
            cp_recharge_promote = itemView.findViewById(R.id.cp_member_market_recharge_promote);
            cvMemberMarketsItem = itemView.findViewById(R.id.cv_member_market);
        }

        public void bind(MemberMarket memberMarket, int position) {
            if (dataList.size() != 0) {
                // -1 is passed to clipText when no limit is stored.
                int clippedContentMaxLength = pref.getInt("clippedContentMaxLength", -1);
                Log.d(TAG, "clippedContentMaxLength :  " + clippedContentMaxLength);

                String clippedIntroduction = MyConvertors.clipText(dataList.get(position).getMarket_introduction(), clippedContentMaxLength);
                Log.d(TAG, "clippedIntroduction :  " + clippedIntroduction);

                tv_introduction.setText(clippedIntroduction);
                tv_name.setText(dataList.get(position).getMarket_user_name());
                tv_image.setText(MyConvertors.enToFa(dataList.get(position).getMarket_web_prefix_fa() + "\n" + dataList.get(position).getMarket_code()));
                // The cost is integer-divided by 10 before display, so 125005 shows as 12500.
                // enToFa converts the digits in the whole string.
                tv_membership_cost.setText(MyConvertors.enToFa("حق عضویت ماهانه : " + dataList.get(position).getMarket_membership_cost() / 10 + " تومان"));
                tv_remaining_membership_days.setText(MyConvertors.enToFa("" + dataList.get(position).getRemaining_membership_days()));
            }
            // The renewal chip is shown only for approved markets whose type code is "2". It is
            // set to GONE otherwise, because recycled rows would keep an earlier row's visibility
            // and listener.
            if (Objects.equals(dataList.get(position).getMarket_request_status(), "approved") && Objects.equals(dataList.get(position).getMarket_type_code(), "2")) {
                cp_recharge_promote.setVisibility(View.VISIBLE);
                cp_recharge_promote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payment(position);
                    }
                });
            } else {
                cp_recharge_promote.setVisibility(View.GONE);
            }
            Log.d("setOnClickListener", "id: " + dataList.get(position).getId());

            cvMemberMarketsItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    long user_id = dataList.get(position).getMarket_user_id();
                    long market_id = dataList.get(position).getMarket_id();

                    // Maps the dialog's "refresh_membership_list" result to "refresh" for the
                    // owner; other results are ignored.
                    MarketShowDialogFragment marketShowDialogFragment = new MarketShowDialogFragment(result -> {
                        if (result.equals("refresh_membership_list")) {
                            returning.return_value("refresh");
                        }
                    });
                    marketShowDialogFragment.show(appCompatActivity.getSupportFragmentManager(), "MarketShowDF");

                    // Ids are passed as strings, and the arguments are attached after show() has
                    // been called.
                    bundle.putString("user_id", user_id + "");
                    bundle.putString("market_id", market_id + "");
                    marketShowDialogFragment.setArguments(bundle);

                    Log.d(TAG, "cvMemberMarketsItem clicked user_id :  " + user_id);
                    Log.d(TAG, "cvMemberMarketsItem clicked market_id :  " + dataList.get(position).getId());
                }
            });
        }
    }
}
