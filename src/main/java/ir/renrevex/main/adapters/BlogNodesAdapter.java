/*
 * Shows the nodes attached to one blog as a RecyclerView list, each with its location text and a
 * delete icon. Tapping the icon posts a detach request for that node and blog through
 * VolleyService and shows a progressbar from MyErrorController. On success the callback hides the
 * progressbar and reports "BlogNodesAdp" through Returning; on error it only hides the
 * progressbar. replaceData and removeAllData change the list in place and keep size equal to its
 * length.
 */
package ir.renrevex.main.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.BlogNode;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BlogNodesAdapter extends RecyclerView.Adapter<BlogNodesAdapter.MyViewHolder> {

    private final String TAG = "BlogNodesAdp";
    AppCompatActivity activity;
    Context mContext;
    /**
     * Must equal dataList.size(); replaceData and removeAllData both reset it after changing the
     * list.
     */
    private int size = 0; // آیتم هایی را تعیین میکند که تو این ریسایکلوور ما میتوانیم ویو های نمایشی داشته باشیم
    List<BlogNode> dataList;
    LruCache<Integer, Bitmap> imageCash;

    SharedPreferences pref;

    Returning returning;

    final int maxMemory;
    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;

    long blogId;
    String from;
    Resources res;

    public BlogNodesAdapter(Context context, List<BlogNode> dataList, String from, long blogId, Returning returning) {
        this.mContext = context;
        // Throws ClassCastException unless the context is an AppCompatActivity; holders read
        // shared preferences through it.
        this.activity = (AppCompatActivity) context;
        this.returning = returning;

        this.blogId = blogId;

        res = context.getResources();

        // Must run before the VolleyService is built, because the service receives
        // mResultCallback, which is null until this call.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);

        // One eighth of the maximum heap in kilobytes. With no sizeOf override each entry counts
        // as one, so a 256 MB heap allows 262144 / 8 = 32768 entries.
        this.maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        this.imageCash = new LruCache<>(cacheSize);



        // A non-empty list is kept by reference, so the clear and addAll in replaceData and
        // removeAllData also change the caller's list.
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList = dataList;

            this.size = dataList.size();
        } else {
            this.dataList = new ArrayList<>();
            this.size = 0;
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_item_blog_node, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.bind(dataList.get(position), position); // تعیین نمایش هر رکورد ریسایکلوور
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
     * Empties the list and rebinds, leaving getItemCount at 0.
     */
    public void removeAllData() {
        this.dataList.clear();
        this.size = this.dataList.size();
        this.notifyDataSetChanged();
    }


    public void replaceData(List<BlogNode> dataList) {

        this.dataList.clear();
        this.dataList.addAll(dataList);
        this.size = this.dataList.size();
        this.notifyDataSetChanged();

    }




    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_blog_node_item_node;
        ImageView iv_blog_node_item_delete;


        LinearLayoutCompat ll_blog_node_item;

        public MyViewHolder(View v) {
            super(v);
            // Each holder creation reassigns the adapter-wide pref field.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

            ll_blog_node_item = v.findViewById(R.id.ll_blog_node_item);
            tv_blog_node_item_node = v.findViewById(R.id.tv_blog_node_item_node);
            iv_blog_node_item_delete = v.findViewById(R.id.iv_blog_node_item_delete);
        }


        public void bind(BlogNode m, final int position) {

            if (dataList.size() != 0) {


                // Reads the id by position rather than from m; when called from onBindViewHolder
                // both refer to the same entry.
                long node_id = dataList.get(position).getId();
                Log.d("onBindViewHolder ", "node_id: " + node_id);

                // گره با شناسه صفر قابل حذف نیست
                if(node_id == 0) {
                    iv_blog_node_item_delete.setVisibility(View.GONE);

                } else {
                    iv_blog_node_item_delete.setVisibility(View.VISIBLE);
                }

                String node = dataList.get(position).getLocation();
                Log.d("onBindViewHolder ", "node: " + node);

                setNode(node);

                iv_blog_node_item_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured at bind time; the detach sends the id found
                        // at that index when the icon is tapped.
                        detachBlogNode(position);
                    }
                });

            }
        }


        private void setNode(CharSequence node) {
            // Null, empty and "-1" all hide the text view with GONE, so a node without a location
            // takes no space.
            if (node != null && !Objects.equals(node, "") && !Objects.equals(node, "-1")) {

                tv_blog_node_item_node.setText(node);
                tv_blog_node_item_node.setVisibility(View.VISIBLE);

            } else {
                tv_blog_node_item_node.setVisibility(View.GONE);
            }



        }


        private void detachBlogNode(int position) {

            Map<String, String> params = new HashMap<>();

            params.put("blog_id", "" + blogId);
            // blogId comes from the constructor, so every detach from this adapter targets the
            // same blog.
            params.put("node_id", "" + dataList.get(position).getId());


            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/blog_node/detach_blog_node",
                    null, params, "DETACH_BLOG_NODE");

            // The progressbar is shown after the request is queued. notifySuccess and notifyError
            // both hide it.
            new MyErrorController(mContext)
                    .showProgressbar();

        }


    }


    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.i(TAG, "notifySuccess : " + response);

                new MyErrorController(mContext).hideProgressbar();

                // The adapter does not remove the row itself; whatever the caller does with
                // "BlogNodesAdp" decides how the list is refreshed.
                returning.return_value("BlogNodesAdp");

            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
            }

            @Override
            public void deliverImageResponse(final Bitmap bitmap, String requestTag) {
            }
        };
    }


}
