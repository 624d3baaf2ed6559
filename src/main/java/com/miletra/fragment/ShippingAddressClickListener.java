/*
 * Click handler that opens the shipping address choice by calling openShippingAddresses on its
 * cart fragment.
 */
package com.miletra.fragment;

import android.view.View;

class ShippingAddressClickListener implements View.OnClickListener {
    final CartFragment cartFragment;

    ShippingAddressClickListener(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    public void onClick(View v) {
        this.cartFragment.openShippingAddresses();
    }
}
