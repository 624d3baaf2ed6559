package com.miletra.utils;

import android.widget.AbsListView;

/**
 * Asks for the next page when the list is scrolled to its last rows, until onLoadMore reports
 * that there is no more data.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    private int currentPage = 1;
    private int previousTotal;
    private boolean loading;
    private boolean finished;

    /**
     * Loads the given page; returns true when there is no more data.
     */
    public abstract boolean onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A grown count means the asked page arrived; only then is the page counted and a new
        // request allowed.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
            currentPage++;
        }
        // Fires at the last rows, once per load; an empty list never asks, and once finished it
        // stays finished.
        if (!loading && !finished && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Starting from currentPage 1, the first request asks for page 2.
            finished = onLoadMore(currentPage + 1, totalItemCount);
            loading = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
