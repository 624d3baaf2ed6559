/*
 * Starts a new OrdersDownloadTask for the same fragment on each click, because an AsyncTask
 * instance can execute only once.
 */
package com.miletra.fragment;

import android.view.View;

class OrdersRetryClickListener implements View.OnClickListener {
    final OrdersDownloadTask task;

    OrdersRetryClickListener(OrdersDownloadTask ordersDownloadTask) {
        this.task = ordersDownloadTask;
    }

    @Override
    public void onClick(View v) {
        new OrdersDownloadTask(task.fragment, task.fragment.getActivity()).execute((Void) null);
    }
}
