/*
 * Selects the last row of messagesList, index getCount() - 1, e.g. row 9 of 10, so the newest
 * message shows.
 */
package com.miletra.activity;

/**
 * Scrolls a list of messages to bottom
 */
class ScrollToBottomRunnable implements Runnable {

    final MessageReplyActivity activity;

    ScrollToBottomRunnable(MessageReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.messagesList.setSelection(activity.messagesList.getCount() - 1);
    }

}
