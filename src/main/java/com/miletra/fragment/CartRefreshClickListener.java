package com.miletra.fragment;

import android.view.View;

/**
 * Opens the billing address list.
 */
class CartRefreshClickListener implements View.OnClickListener {
    final CartFragment cartFragment;

    CartRefreshClickListener(CartFragment cartFr) {
        this.cartFragment = cartFr;
    }

    public void onClick(View v) {
        this.cartFragment.openBillingAddresses();
    }
}
