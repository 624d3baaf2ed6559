/*
 * Retries the home load with a new LoadProductsTask for the same fragment, since a finished
 * AsyncTask cannot run again.
 */
package com.miletra.fragment;

import android.view.View;

class RetryLoadListener implements View.OnClickListener {
    final LoadProductsTask task;

    RetryLoadListener(LoadProductsTask task) {
        this.task = task;
    }

    public void onClick(View view) {
        new LoadProductsTask(task.owner, task.owner.getActivity()).execute();
    }
}
