package com.miletra.fragment;

import android.view.View;

/**
 * Opens the billing address list.
 */
class CartRetryClickListener implements View.OnClickListener {
    final CartFragment cartFragment;

    CartRetryClickListener(CartFragment cartFr) {
        this.cartFragment = cartFr;
    }

    public void onClick(View v) {
        this.cartFragment.openBillingAddresses();
    }
}
