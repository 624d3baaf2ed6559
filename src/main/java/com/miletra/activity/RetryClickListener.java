package com.miletra.activity;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final MessagesLoadTask task;

    RetryClickListener(MessagesLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        // Retry reloads the current page in place of the list.
        new MessagesLoadTask(this.task.replyActivity, this.task.replyActivity, this.task.replyActivity.page, this.task.replyActivity.pageSize, true).execute(task.replyActivity.threadId);
    }
}
