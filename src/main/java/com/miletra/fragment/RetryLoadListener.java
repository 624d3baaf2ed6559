package com.miletra.fragment;

import android.view.View;

/**
 * Starts a new LoadProductsTask, since an AsyncTask can run only once.
 */
class RetryLoadListener implements View.OnClickListener {
    final LoadProductsTask task;

    RetryLoadListener(LoadProductsTask paramLoadProductsTask) {
        task = paramLoadProductsTask;
    }

    public void onClick(View paramView) {
        new LoadProductsTask(task.owner, task.owner.getActivity()).execute();
    }
}
