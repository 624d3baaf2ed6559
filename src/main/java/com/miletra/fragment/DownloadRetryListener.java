/*
 * Retry handler that reloads the cart with a new CartDownloadTask, because a single AsyncTask
 * instance can be executed only once.
 */
package com.miletra.fragment;

import android.view.View;

class DownloadRetryListener implements View.OnClickListener {
    final CartDownloadTask downloadTask;

    DownloadRetryListener(CartDownloadTask cartDownloadTask) {
        this.downloadTask = cartDownloadTask;
    }

    public void onClick(View v) {
        new CartDownloadTask(this.downloadTask.cartFragment, this.downloadTask.activity).execute((Void) null);
    }
}
