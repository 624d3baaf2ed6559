/*
 * Loads the next page of reviews on scroll. When more reviews may exist and none are loading, it
 * raises the fragment's page and starts ReviewLoadTask with it, then returns noMoreReviews to
 * EndlessScrollListener.
 */
package com.miletra.fragment;

import com.miletra.utils.EndlessScrollListener;

class ReviewsScrollListener extends EndlessScrollListener {
    final ReviewsFragment fragment;

    ReviewsScrollListener(final ReviewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLoadMore(final int page, int totalItemsCount) {
        if (!fragment.noMoreReviews && !fragment.isLoading) {
            // page rises before the request, so the task gets the new number; e.g. from page 1 it
            // asks for page 2.
            fragment.page++;
            new ReviewLoadTask(fragment, fragment.activity).execute(String.valueOf(fragment.page),
                    String.valueOf(fragment.pageSize));
        }
        return fragment.noMoreReviews;
    }
}
