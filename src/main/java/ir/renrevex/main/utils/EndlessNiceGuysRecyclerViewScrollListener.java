package ir.renrevex.main.utils;

import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Requests the next page when the last visible item nears the end of a list or grid. Paging state
 * is static, so every instance shares it; call resetState whenever the list is reloaded.
 */
public abstract class EndlessNiceGuysRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 70;
    // The current offset index of data you have loaded
    private static int startingPageIndex = 0;
    public static int currentPage = 0;

    // The total number of items in the dataset after the last load
    private static int previousTotalItemCount = 0;
    // True if we are still waiting for the last set of data to load.
    public static boolean loading = true;

    RecyclerView.LayoutManager mLayoutManager;

    public EndlessNiceGuysRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        // Threshold counts items, not rows. With 3 spans, 70 rows become 210 items.
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    public EndlessNiceGuysRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public EndlessNiceGuysRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        // Same scaling as for the grid: 70 times the span count.
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);


    /**
     * Returns the largest position, which is the last visible item across all staggered columns,
     * or 0 for an empty array.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {

        int lastVisibleItemPosition = 0;
        int totalItemCount = view.getLayoutManager().getItemCount();
        // Uses the layout manager given to this instance, not the view's own.
        // GridLayoutManager extends LinearLayoutManager, so it must be tested first. Any other
        // manager leaves the position at 0.
        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
            // get maximum element within the list
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
        } else if (mLayoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        } else if (mLayoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }

        Log.d("check_loading_more", "totalItemCount : " + totalItemCount);
        Log.d("check_loading_more", "previousTotalItemCount : " + previousTotalItemCount);
        Log.d("check_loading_more", "lastVisibleItemPosition : " + lastVisibleItemPosition);
        Log.d("check_loading_more", "visibleThreshold : " + visibleThreshold);
        Log.d("check_loading_more", "loading : " + loading);
        Log.d("check_loading_more", "ENDLESS currentPage : " + currentPage);

        // If the total item count dropped below the previous one, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
            Log.d("check_loading_more", "totalItemCount < previousTotalItemCount");
            Log.d("check_loading_more", "onLoadMore totalItemCount : " + totalItemCount);
            Log.d("check_loading_more", "onLoadMore previousTotalItemCount : " + previousTotalItemCount);
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the current page
        // number and total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            Log.d("check_loading_more", "loading && (totalItemCount > previousTotalItemCount )");
        }


        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        // threshold should reflect how many total columns there are too
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            Log.d("check_loading_more", "!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount");
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            // Set right after the request so further scroll events do not request the same page
            // again.
            loading = true;
        }
    }

    /**
     * Call before loading a fresh list; the next growth in item count then clears loading.
     */
    public static void resetState() {
        currentPage = startingPageIndex;
        previousTotalItemCount = 0;
        loading = true;
    }

    public static int getCurrentPage() {
        return currentPage;
    }


    public static boolean isLoading() {
        return loading;
    }

    public static void setLoading(boolean loading) {
        EndlessNiceGuysRecyclerViewScrollListener.loading = loading;
    }

}
