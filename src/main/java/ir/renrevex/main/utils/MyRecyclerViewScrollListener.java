/*
 * Records the first and last visible item positions of a RecyclerView on each scroll and keeps
 * their difference in static fields, so the latest value can be read through getVisibleCount
 * without a reference to the listener.
 */
package ir.renrevex.main.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class MyRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    final String TAG = "MyRecyclerListener";
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * These fields are static, so all instances share them and the last scroll of any list wins.
     */
    static int firstVisibleItemPosition;
    static int lastVisibleItemPosition;
    static int visibleCount;

    public MyRecyclerViewScrollListener(LinearLayoutManager mLayoutManager) {
        this.mLayoutManager = mLayoutManager;
    }

    public static int getVisibleCount() {
        return visibleCount;
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        // Reads the RecyclerView's own layout manager, not the one passed to the constructor; it
        // must be a LinearLayoutManager or the cast fails.
        lastVisibleItemPosition = ((LinearLayoutManager) Objects.requireNonNull(rv.getLayoutManager())).findLastVisibleItemPosition();
        firstVisibleItemPosition = ((LinearLayoutManager) Objects.requireNonNull(rv.getLayoutManager())).findFirstVisibleItemPosition();
        // Positions 3 through 7 give 4 here.
        visibleCount = lastVisibleItemPosition - firstVisibleItemPosition;
    }
}
