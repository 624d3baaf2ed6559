/*
 * Click handler that asks the cart fragment to show its coupon entry dialog through
 * showApplyCouponDialog.
 */
package com.miletra.fragment;

import android.view.View;

class CouponClickListener implements View.OnClickListener {
    final CartFragment cartFragment;

    CouponClickListener(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    public void onClick(View v) {
        this.cartFragment.showApplyCouponDialog();
    }
}
