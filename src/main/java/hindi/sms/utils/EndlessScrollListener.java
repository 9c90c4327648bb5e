/*
 * Paging trigger for a linear list: after each scroll it compares the item count with the last
 * count seen, and calls onLoadMore at most once for each growth of the list.
 */
package hindi.sms.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page once the last rows come into view, then waits until the list grows.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int THRESHOLD = 2;

    private final LinearLayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotal = 0;
    /**
     * Starts true, so nothing loads until the count first rises above 0.
     */
    private boolean waiting = true;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = layoutManager.getItemCount();
        // A smaller list, such as after a reset, restarts numbering so the next load asks for page
        // 1.
        if (total < previousTotal) {
            currentPage = 0;
            waiting = true;
        } else if (total > previousTotal) {
            waiting = false;
        }
        previousTotal = total;
        // For example, with 20 items and row 18 last visible, 18 + 2 >= 20, so onLoadMore(1, 20)
        // runs and further scrolls wait for the count to pass 20.
        if (!waiting && layoutManager.findLastVisibleItemPosition() + THRESHOLD >= total) {
            waiting = true;
            onLoadMore(++currentPage, total);
        }
    }
}
