/*
 * A click only hands off to the cart fragment's showRemoveCouponDialog; nothing is removed at this
 * point.
 */
package com.miletra.fragment;

import android.view.View;

/**
 * Shows the dialog for removing the coupon.
 */
class RemoveCouponClickListener implements View.OnClickListener {
    final CartFragment cartFragment;

    RemoveCouponClickListener(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    public void onClick(View v) {
        this.cartFragment.showRemoveCouponDialog();
    }
}
