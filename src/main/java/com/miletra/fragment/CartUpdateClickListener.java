package com.miletra.fragment;

import android.view.View;

/**
 * Opens the shipping address list.
 */
class CartUpdateClickListener implements View.OnClickListener {
    final CartFragment cartFragment;

    CartUpdateClickListener(CartFragment cartFr) {
        this.cartFragment = cartFr;
    }

    public void onClick(View v) {
        this.cartFragment.openShippingAddresses();
    }
}
