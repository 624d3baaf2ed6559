package com.miletra.fragment;

import android.view.View;

/**
 * Shows the dialog for entering a coupon.
 */
class CouponClickListener implements View.OnClickListener {
    final CartFragment cartFragment;

    CouponClickListener(CartFragment cartFr) {
        this.cartFragment = cartFr;
    }

    public void onClick(View v) {
        this.cartFragment.showApplyCouponDialog();
    }
}
