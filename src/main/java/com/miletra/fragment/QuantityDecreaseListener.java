/*
 * Minus button for one cart item. The quantity is fixed when the listener is built, so a quantity
 * of 3 requests 2, while 1 or less only shows a toast and sends nothing.
 */
package com.miletra.fragment;

import android.view.View;

import com.miletra.utils.AppUtils;

class QuantityDecreaseListener implements View.OnClickListener {
    final CartFragment cartFragment;
    final int quantity;
    final String itemKey;

    QuantityDecreaseListener(CartFragment cartFragment, int quantity, String itemKey) {
        this.cartFragment = cartFragment;
        this.quantity = quantity;
        this.itemKey = itemKey;
    }

    public void onClick(View v) {
        if (this.quantity <= 1) {
            AppUtils.showToast(this.cartFragment.getActivity(), "Minimum quantity is 1");
        } else {
            this.cartFragment.updateQuantity(this.itemKey, this.quantity - 1);
        }
    }
}
