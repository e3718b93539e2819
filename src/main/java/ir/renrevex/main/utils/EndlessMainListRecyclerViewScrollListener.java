package ir.renrevex.main.utils;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Requests the next page when the last visible item nears the end of the main list. All paging
 * state is static, so every instance shares it; call resetState whenever the list is reloaded.
 */
public abstract class EndlessMainListRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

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

    public EndlessMainListRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }


    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);


    /**
     * Returns the largest position in the array, or 0 for an empty array.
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

        int totalItemCount = view.getLayoutManager().getItemCount();
        // The RecyclerView must use a LinearLayoutManager or a subclass, otherwise this cast
        // throws.
        int lastVisibleItemPosition = ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition();

        Log.d("check_loading_more", "totalItemCount : " + totalItemCount);
        Log.d("check_loading_more", "previousTotalItemCount : " + previousTotalItemCount);
        Log.d("check_loading_more", "lastVisibleItemPosition : " + lastVisibleItemPosition);
        Log.d("check_loading_more", "visibleThreshold : " + visibleThreshold);
        Log.d("check_loading_more", "loading : " + loading);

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
        EndlessMainListRecyclerViewScrollListener.loading = loading;
    }

}
