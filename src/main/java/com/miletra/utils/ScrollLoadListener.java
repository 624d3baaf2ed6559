package com.miletra.utils;

import android.widget.AbsListView;

/**
 * Hands every scroll position to onPageScroll, which decides whether to load another page.
 */
public abstract class ScrollLoadListener implements AbsListView.OnScrollListener {

    public abstract boolean onPageScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Called on every scroll callback, which fires often; the boolean result is ignored, so
        // paging state lives in the subclass.
        onPageScroll(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
