/*
 * Plus button for one cart item; it asks the fragment for the captured quantity plus one, so 5
 * becomes 6, with no upper limit checked here.
 */
package com.miletra.fragment;

import android.view.View;

class QuantityIncreaseListener implements View.OnClickListener {
    final CartFragment cartFragment;
    final String itemKey;
    final int quantity;

    QuantityIncreaseListener(CartFragment cartFragment, String itemKey, int quantity) {
        this.cartFragment = cartFragment;
        this.itemKey = itemKey;
        this.quantity = quantity;
    }

    public void onClick(View v) {
        this.cartFragment.updateQuantity(this.itemKey, this.quantity + 1);
    }
}
