/*
 * Lists a user's markets as RecyclerView cards that open a market dialog when tapped. Each card
 * shows the target user's name, an introduction clipped to a length stored in shared preferences,
 * a web prefix with the market code, and a monthly membership cost divided by ten. Tapping opens
 * MarketShowDialogFragment with the user and market ids. When that dialog reports
 * "refresh_bookmark_list", the adapter passes "refresh" up through Returning. A VolleyService with
 * a logging-only callback is built in the constructor, after initVolleyCallback.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.MarketShowDialogFragment;
import ir.renrevex.main.models.UserMarket;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.List;

public class UserMarketsAdapter extends RecyclerView.Adapter<UserMarketsAdapter.MyViewHolder> {
    private final String TAG = "UserMarketsAdp";
    /**
     * Final, so the reference never changes; removeAllData and replaceData only change its
     * contents.
     */
    private final List<UserMarket> dataList;
    private int size = 0;

    Context mContext;
    AppCompatActivity appCompatActivity;
    SharedPreferences pref;

    Returning returning;
    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;

    public UserMarketsAdapter(Context context, List<UserMarket> dataList_, Returning returning) {
        mContext = context;
        appCompatActivity = (AppCompatActivity) context;
        this.returning = returning;

        // Must run before VolleyService is created, since the service takes mResultCallback at
        // construction.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);

        // Null or empty input gets a new adapter-owned list; a non-empty list is shared with the
        // caller.
        if (dataList_ != null && !dataList_.isEmpty()) {
            this.dataList = dataList_;
            this.size = dataList_.size();
        } else {
            dataList = new ArrayList<>();
            this.size = 0;
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_user_market, parent, false);

        // bind reads pref, so loading it here, before any holder exists to be bound, keeps bind
        // from meeting a null field.
        pref = appCompatActivity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The item is passed but bind reads everything again from dataList by position.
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

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_introduction, tv_membership_cost, tv_image;
        CardView cvUserMarketsItem;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_image = itemView.findViewById(R.id.tv_user_market_image);
            tv_name = itemView.findViewById(R.id.tv_user_market_name);
            tv_introduction = itemView.findViewById(R.id.tv_user_market_introduction);
            tv_membership_cost = itemView.findViewById(R.id.tv_user_market_membership_cost);
            cvUserMarketsItem = itemView.findViewById(R.id.cv_user_market);
        }

        public void bind(UserMarket userMarket, int position) {
            // Only the texts are guarded by this check; the click listener below is set even on an
            // empty list.
            if (dataList.size() != 0) {
                Log.d(TAG, "clippedContentMaxLength :  " + pref.getInt("clippedContentMaxLength", -1));

                //clip introduction
                String clippedIntroduction = MyConvertors.clipText(dataList.get(position).getIntroduction(), pref.getInt("clippedContentMaxLength", -1));

                Log.d(TAG, "clippedIntroduction :  " + clippedIntroduction);

                tv_introduction.setText(clippedIntroduction);
                tv_name.setText(dataList.get(position).getTarget_user_name());
                // The prefix and code go on two lines, and their digits are converted by enToFa.
                tv_image.setText(MyConvertors.enToFa(dataList.get(position).getWeb_prefix_fa() + "\n" + dataList.get(position).getMarket_code()));
                // The cost is divided by 10 before display, so 250000 is shown as 25000, with the
                // digits converted.
                tv_membership_cost.setText(MyConvertors.enToFa("حق عضویت ماهانه : " + dataList.get(position).getMembership_cost() / 10 + " تومان"));

            }
            cvUserMarketsItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The ids are read when tapped, from the position captured at bind time.
                    long target_user_id = dataList.get(position).getTarget_user_id();
                    long target_id = dataList.get(position).getTarget_id();
                    // Only the "refresh_bookmark_list" result is forwarded; any other result from
                    // the dialog is dropped.
                    MarketShowDialogFragment marketShowDialogFragment = new MarketShowDialogFragment(result -> {
                        if (result.equals("refresh_bookmark_list")) {
                            returning.return_value("refresh");
                        }
                    });
                    marketShowDialogFragment.show(appCompatActivity.getSupportFragmentManager(), "MarketShowDF");
                    // The arguments are set after show() and carry both ids as strings.
                    bundle.putString("user_id", "" + target_user_id);
                    bundle.putString("market_id", "" + target_id);
                    marketShowDialogFragment.setArguments(bundle);

                    Log.d(TAG, "cvUserMarketsItem clicked user_id :  " + target_user_id);
                    Log.d(TAG, "cvUserMarketsItem clicked market_id :  " + dataList.get(position).getTarget_id());
                }
            });
        }
    }

    /**
     * Empties the list, zeroes size and redraws, so getItemCount drops to 0 at once.
     */
    public void removeAllData() {
        dataList.clear();
        size = 0;
        notifyDataSetChanged();
    }

    /**
     * Refills in place, so passing dataList itself as list would leave it empty after clear().
     */
    public void replaceData(List<UserMarket> list) {
        dataList.clear();
        dataList.addAll(list);

        size = dataList.size();
        notifyDataSetChanged();
    }

    /**
     * Both handlers only log; no request in this file uses the service.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.i(TAG, "notifySuccess : " + response);

            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {
            }
        };
    }
}
