/*
 * Click handler for the shipping name view; like the shipping address click, it calls
 * openShippingAddresses.
 */
package com.miletra.fragment;

import android.view.View;

class ShippingNameClickListener implements View.OnClickListener {
    final CartFragment cartFragment;

    ShippingNameClickListener(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    public void onClick(View v) {
        this.cartFragment.openShippingAddresses();
    }
}
