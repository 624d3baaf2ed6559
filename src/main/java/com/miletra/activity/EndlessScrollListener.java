package com.miletra.activity;

import com.miletra.utils.ScrollLoadListener;

/**
 * Scroll listener for paging the list of the user's messages
 */
class EndlessScrollListener extends ScrollLoadListener {

    final MessageReplyActivity activity;

    EndlessScrollListener(MessageReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPageScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Loads the next (older) page when the top row is reached, and never while loading or
        // after the last page.
        if (firstVisibleItem == 0 && totalItemCount > 0)
            if (!activity.isLoading && !activity.isLastPage) {
                activity.page++;
                new MessagesLoadTask(activity, activity, activity.page, activity.pageSize, false).execute(activity.threadId);
            }

        // Always returns false, whether or not a page was requested.
        return false;
    }

}
