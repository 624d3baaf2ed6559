package com.miletra.adapter;

import android.view.View;

/**
 * Opens product details with the product as a JSON string.
 */
class ProductClickListener implements View.OnClickListener {
    final HomeSectionAdapter adapter;
    final String productJson;

    /**
     * The product is passed as JSON text because the intent extra carries a String.
     */
    ProductClickListener(HomeSectionAdapter adapter, String product) {
        this.adapter = adapter;
        this.productJson = product;
    }

    /**
     * Called when the view is clicked.
     *
     * @param v view that is clicked
     */
    @Override
    public void onClick(View v) {
        adapter.openProductDetails(productJson);
    }
}
