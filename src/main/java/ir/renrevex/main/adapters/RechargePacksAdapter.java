/*
 * Shows the recharge packs for one kind of operation, with each pack's price after its discount.
 * The unit price comes from preferences using a key chosen by subject_operation when a holder is
 * created. Binding turns that unit price, the pack count and the discount percent into a price
 * shown in toman. Tapping a pack recomputes those values and opens the MyRecharge sheet with them
 * as arguments. The transaction result is forwarded through Returning.
 */
package ir.renrevex.main.adapters;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ir.renrevex.main.R;
import ir.renrevex.main.models.RechargePack;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyRecharge;
import ir.renrevex.main.utils.Returning;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RechargePacksAdapter extends RecyclerView.Adapter<RechargePacksAdapter.MyViewHolder> {

    private final String TAG = "RechargePackAdp";
    private int size = 0;
    List<RechargePack> dataList;
    Context mContext;
    Returning returning;
    LruCache<Integer, Bitmap> imageCash;
    String subject_operation;
    AppCompatActivity activity;
    SharedPreferences pref;
    /**
     * These are shared by all rows. The price fields hold the values of whichever row was bound or
     * clicked last, which is why the click handler recomputes them.
     */
    int one_charge_price, count, discount_percent, discount_amount, real_price, discounted_price;

    public RechargePacksAdapter(Context context, List<RechargePack> dataList, String subject_operation, Returning returning) {
        mContext = context;
        activity = (AppCompatActivity) mContext;
        this.subject_operation = subject_operation;
        this.returning = returning;
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        imageCash = new LruCache<>(maxMemory / 32);

        // A null or empty input gets a private ArrayList so replaceData can refill it.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_recharge_pack, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The holder's colors are set or restored on every bind, because a recycled holder may
        // still carry the previous pack's parsed color.
        if (dataList.size() == 0)return;
        String discount_color = dataList.get(position).getDiscount_color();
        String content_color = dataList.get(position).getContent_color();
        // Colors arrive as hex without "#". Color.parseColor throws IllegalArgumentException on a
        // malformed value. An empty color restores the background the layout itself defines.
        if (!Objects.equals(discount_color, "") && discount_color != null)holder.ll_recharge_pack_item_discount_percent.setBackgroundColor(Color.parseColor("#" + discount_color));
        else holder.ll_recharge_pack_item_discount_percent.setBackground(restoreBackground(holder.ll_default_background));
        if (!Objects.equals(content_color, "") && content_color != null)holder.cl_recharge_pack_item.setBackgroundColor(Color.parseColor("#" + content_color));
        else holder.cl_recharge_pack_item.setBackground(restoreBackground(holder.cl_default_background));

        holder.tv_recharge_pack_item_discount_percent.setText(dataList.get(position).getDiscount_percent()+"%");
        holder.tv_recharge_pack_item_introduction.setText(MyConvertors.enToFa(dataList.get(position).getIntroduction()));

        count = dataList.get(position).getCount();
        discount_percent = dataList.get(position).getDiscount_percent();
        // The cast to double makes the three-way product double arithmetic, so it cannot overflow
        // int. The final cast truncates. For example, a count of 10, a unit price of 50000 and 20%
        // give 100000 off a real price of 500000, so the discounted price is 400000.
        discount_amount = (int) ((double) count * one_charge_price * discount_percent / 100.);
        real_price = count*one_charge_price;
        discounted_price = real_price - discount_amount;

        // The price is divided by 10 with integer division before the toman label is added. In the
        // example, 400000 shows as 40,000, with a thousands separator added by %,d.
        holder.tv_recharge_pack_item_price.setText(MyConvertors.enToFa(String.format("%,d", (discounted_price/10)) + " " + mContext.getResources().getString(R.string.toman)));

        holder.cv_recharge_pack_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recomputed here because the shared fields may hold another row's numbers by the
                // time the tap happens.
                count = dataList.get(position).getCount();
                discount_percent = dataList.get(position).getDiscount_percent();
                discount_amount = (int) ((double) count * one_charge_price * discount_percent / 100.);
                real_price = count*one_charge_price;
                discounted_price = real_price - discount_amount;

                // Whatever result the sheet reports is passed unchanged to Returning.
                MyRecharge myRecharge = new MyRecharge(result -> {
                    Log.d(TAG, "transaction_result : "+ result);
                    returning.return_value(result);
                });
                myRecharge.show(activity.getSupportFragmentManager(), "RechargeBS");

                // The sheet receives the values computed on this click, not the ones from binding.
                Bundle args = new Bundle();
                args.putString("subject_operation", subject_operation);
                args.putString("introduction", dataList.get(position).getIntroduction());
                args.putInt("count", count);
                args.putInt("real_price", real_price);
                args.putInt("discount_percent", discount_percent);
                args.putInt("discounted_price", discounted_price);
                myRecharge.setArguments(args);
            }
        });
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        return dataList.get(position).getId();
    }

    /**
     * Refills the list in place and resyncs size before the full rebind.
     */
    public void replaceData(List<RechargePack> list) {
        dataList.clear();
        dataList.addAll(list);
        size = dataList.size();
        notifyDataSetChanged();
    }

    /**
     * Captures the layout-defined background so it can be duplicated later. It returns null when
     * the view has no background.
     */
    private static Drawable.ConstantState backgroundState(View view) {
        Drawable background = view.getBackground();
        return background == null ? null : background.getConstantState();
    }

    /**
     * newDrawable gives a fresh copy, so restoring one holder does not share drawable state with
     * another.
     */
    private static Drawable restoreBackground(Drawable.ConstantState state) {
        return state == null ? null : state.newDrawable();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        CardView cv_recharge_pack_item;
        ImageView iv_recharge_pack_item_photo;
        TextView tv_recharge_pack_item_introduction, tv_recharge_pack_item_price, tv_recharge_pack_item_discount_percent;
        LinearLayoutCompat ll_recharge_pack_item_discount_percent;
        ConstraintLayout cl_recharge_pack_item;
        Drawable.ConstantState ll_default_background, cl_default_background;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Runs once per holder creation and sets the adapter-wide unit price. An unknown
            // subject_operation leaves its current value, and a missing key gives 0, which makes
            // every price 0.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
            switch (subject_operation){
                case "max_ads_recharge":
                    one_charge_price = pref.getInt("one_ad_register_cost_in_table",0);
                    break;
                case "max_invites_recharge":
                    one_charge_price = pref.getInt("one_invite_register_cost_in_table",0);
                    break;
                case "max_otps_recharge":
                    one_charge_price = pref.getInt("one_otp_cost_in_table",0);
                    break;
            }

            cv_recharge_pack_item = itemView.findViewById(R.id.cv_recharge_pack_item);
            iv_recharge_pack_item_photo = itemView.findViewById(R.id.iv_recharge_pack_item_photo);
            tv_recharge_pack_item_introduction = itemView.findViewById(R.id.tv_recharge_pack_item_introduction);
            tv_recharge_pack_item_price = itemView.findViewById(R.id.tv_recharge_pack_item_price);
            tv_recharge_pack_item_discount_percent = itemView.findViewById(R.id.tv_recharge_pack_item_discount_percent);
            ll_recharge_pack_item_discount_percent = itemView.findViewById(R.id.ll_recharge_pack_item_discount_percent);
            cl_recharge_pack_item = itemView.findViewById(R.id.cl_recharge_pack_item);
            // Captured before any bind has changed the background, so this is the layout's own
            // default.
            ll_default_background = backgroundState(ll_recharge_pack_item_discount_percent);
            cl_default_background = backgroundState(cl_recharge_pack_item);
        }
    }
}
