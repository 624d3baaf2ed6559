/*
 * Retries a failed product request by calling loadProducts again with the fragment's current list
 * type, page and page size.
 */
package com.miletra.fragment;

import android.view.View;

class ProductsRetryClickListener implements View.OnClickListener {
    final ProductDownloadTask task;

    ProductsRetryClickListener(final ProductDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(final View v) {
        task.fragment.loadProducts(task.fragment.productListType, task.fragment.page, task.fragment.pageSize);
    }
}
