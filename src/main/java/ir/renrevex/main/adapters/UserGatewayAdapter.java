/*
 * Shows a user's wallet records as a simple RecyclerView list with no click handling. Each row
 * gets a clipped description, a medium-length date and an amount divided by ten, grouped by
 * thousands and converted with MyConvertors.enToFa. The list is either the caller's list or a new
 * empty one. replaceData refills it in place and updates the row count.
 */
package ir.renrevex.main.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import ir.renrevex.main.R;
import ir.renrevex.main.models.Wallet;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.Returning;

import java.util.ArrayList;
import java.util.List;

public class UserGatewayAdapter extends RecyclerView.Adapter<UserGatewayAdapter.MyViewHolder> {
    private final String TAG = "UserGatewayAdp";
    private int size = 0;

    /**
     * The caller's non-empty list or a new empty list made by the constructor; replaceData mutates
     * it.
     */
    List<Wallet> dataList;
    SharedPreferences pref;
    Context mContext;
    AppCompatActivity activity;
    Returning returning;

    public UserGatewayAdapter(Context context, List<Wallet> dataList_, Returning returning_) {
        mContext = context;
        activity = (AppCompatActivity) context;
        returning = returning_;

        // Null or empty input gets an adapter-owned ArrayList, so replaceData can clear and add
        // without a null check.
        if (dataList_ != null && !dataList_.isEmpty()) {
            this.dataList = dataList_;
            this.size = dataList_.size();
        } else {
            dataList = new ArrayList<>();
            this.size = 0;
        }
        Log.d("UserGatewayAdapter", "dataList :  " + dataList.size());

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_user_gateway, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        return dataList.get(position).getId();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_user_gateway_date, tv_user_gateway_amount, tv_user_gateway_description;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_user_gateway_date = itemView.findViewById(R.id.tv_user_gateway_date);
            tv_user_gateway_amount = itemView.findViewById(R.id.tv_user_gateway_amount);
            tv_user_gateway_description = itemView.findViewById(R.id.tv_user_gateway_description);

            // Each new holder reloads the "loginSharePref" file into the adapter-wide pref field.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        }

        private void bind(int position) {
            // The log reads the item before the empty check below, so it runs first.
            Log.d(TAG, "onBindViewHolder id :  " + dataList.get(position).getId());

            if (dataList.size() == 0)
                return;
            setContents(position);
        }
        private void setContents(int position) {
            tv_user_gateway_description.setText(MyConvertors.clipText(dataList.get(position).getDescription(), 40));
            tv_user_gateway_date.setText(dataList.get(position).getUpdated_at_fa_medium());
            // Integer division drops the last digit before grouping: an amount of 1234565 becomes
            // 123456, "%,d" gives "123,456" in a locale using commas, and enToFa converts the
            // digits.
            tv_user_gateway_amount.setText(MyConvertors.enToFa(String.format("%,d", dataList.get(position).getAmount() / 10)));
        }
    }

    /**
     * Refills the same list and syncs size, but does not call any notify method itself.
     */
    public void replaceData(List<Wallet> list) {

        Log.d("replaceData", "list.size :  " + list.size());

        dataList.clear();
        dataList.addAll(list);
        size = dataList.size();
    }

}
