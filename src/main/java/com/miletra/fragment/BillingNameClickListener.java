/*
 * Click handler for the billing name view; it does the same as the billing address click and calls
 * openBillingAddresses.
 */
package com.miletra.fragment;

import android.view.View;

class BillingNameClickListener implements View.OnClickListener {
    final CartFragment cartFragment;

    BillingNameClickListener(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    public void onClick(View v) {
        this.cartFragment.openBillingAddresses();
    }
}
