/*
 * Retries the category download for the fragment's current parentId with a fresh task, because an
 * AsyncTask can be executed only once.
 */
package com.miletra.fragment;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final CategoryDownloadTask task;
    RetryClickListener(CategoryDownloadTask task) {
        this.task = task;
    }

    public void onClick(View view) {
        new CategoryDownloadTask(this.task.fragment, this.task.fragment.getActivity()).execute(this.task.fragment.parentId);
    }
}
