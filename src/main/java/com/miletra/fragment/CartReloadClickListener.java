package com.miletra.fragment;

import android.view.View;

/**
 * Opens the shipping address list.
 */
class CartReloadClickListener implements View.OnClickListener {
    final CartFragment cartFragment;

    CartReloadClickListener(CartFragment cartFr) {
        this.cartFragment = cartFr;
    }

    public void onClick(View v) {
        this.cartFragment.openShippingAddresses();
    }
}
