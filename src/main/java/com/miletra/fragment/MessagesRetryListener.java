/*
 * Retries a failed message fetch by running a new MessagesTask with the owner's current page and
 * page size, because one AsyncTask instance can be executed only once.
 */
package com.miletra.fragment;

import android.view.View;

class MessagesRetryListener implements View.OnClickListener {

    final MessagesTask task;

    MessagesRetryListener(MessagesTask messagesTask) {
        this.task = messagesTask;
    }

    @Override
    public void onClick(View v) {
        MessagesTask currentTask = new MessagesTask(task.owner, task.owner.getActivity(), task.owner.page, task.owner.pageSize);
        currentTask.execute();
    }

}
