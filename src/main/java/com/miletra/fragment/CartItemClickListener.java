/*
 * Click handler bound to one cart item's key; a click asks the fragment to confirm removing that
 * item through removeItemConfirm.
 */
package com.miletra.fragment;

import android.view.View;

class CartItemClickListener implements View.OnClickListener {
    final CartFragment cartFragment;
    final String itemKey;

    CartItemClickListener(CartFragment cartFragment, String itemKey) {
        this.cartFragment = cartFragment;
        this.itemKey = itemKey;
    }

    public void onClick(View v) {
        this.cartFragment.removeItemConfirm(this.itemKey);
    }
}
