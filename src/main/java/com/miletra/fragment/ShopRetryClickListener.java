/*
 * Retries the store load with a new ShopLoadTask for the same fragment and shop id, because an
 * AsyncTask instance executes only once.
 */
package com.miletra.fragment;

import android.view.View;

class ShopRetryClickListener implements View.OnClickListener {
    final ShopLoadTask task;

    ShopRetryClickListener(ShopLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        new ShopLoadTask(this.task.fragment, this.task.fragment.getActivity()).execute(this.task.fragment.shopId);
    }
}
