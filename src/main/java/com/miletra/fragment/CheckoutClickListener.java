/*
 * Checkout runs only when validateStock returns true and validateShippingOptions returns false;
 * any other combination makes the click do nothing.
 */
package com.miletra.fragment;

import android.view.View;

class CheckoutClickListener implements View.OnClickListener {
    final CartFragment cartFragment;

    CheckoutClickListener(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    public void onClick(View v) {
        if (this.cartFragment.validateStock() && !this.cartFragment.validateShippingOptions()) {
            this.cartFragment.checkout();
        }
    }
}
