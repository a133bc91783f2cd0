/*
 * Scroll listener for a list laid out by a LinearLayoutManager. It calls onLoadMore with the next
 * page number when the last item becomes visible, then ignores further scrolling until the item
 * count grows past the count seen before.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public static String TAG = EndlessScrollListener.class.getSimpleName();

    private int previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    private LinearLayoutManager layoutManager;
    private int visibleThreshold = 5;
    // Sets the starting page index
    private int currentPage = 1;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int currentPage);

    /**
     * Restarts paging at page 1; e.g. resetState(0, true) after clearing the list makes the next
     * non-empty load end the waiting state.
     */
    public void resetState(int previousTotal, boolean loading) {
        this.currentPage = 1;
        this.previousTotal = previousTotal;
        this.loading = loading;
    }

    int visibleItemCount, totalItemCount, firstVisibleItem;

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        visibleItemCount = view.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // Fires when the visible range ends exactly at the last item: with 20 items, first visible
        // position 15 and 5 children, page 2 is requested.
        if (!loading && (firstVisibleItem + visibleItemCount == totalItemCount)) {
            // End has been reached
            currentPage++;
            onLoadMore(currentPage);

            loading = true;
        }
    }
}
