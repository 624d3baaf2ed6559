/*
 * Loads the next page of messages when EndlessScrollListener reports the list's end. It ignores
 * the page number it is given and advances the fragment's own page instead, and does nothing while
 * loading or after endReached.
 */
package com.miletra.fragment;

import com.miletra.utils.EndlessScrollListener;

class MessageScrollListener extends EndlessScrollListener {
    final MessageFragment fragment;

    MessageScrollListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLoadMore(int page, int totalItemsCount) {
        if (!fragment.loading && !fragment.endReached) {
            fragment.page += 1;
            new MessagesTask(fragment, fragment.getActivity(), fragment.page, fragment.pageSize).execute();
        }

        return fragment.loading;
    }
}
