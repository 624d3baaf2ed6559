/*
 * Positive action of a dialog that confirms coupon removal; it starts a RemoveCouponTask with the
 * fragment's activity and passes no arguments.
 */
package com.miletra.fragment;

import android.content.DialogInterface;

class CouponRemoveConfirmListener implements DialogInterface.OnClickListener {
    final CartFragment cartFragment;

    CouponRemoveConfirmListener(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    public void onClick(DialogInterface dialog, int id) {
        new RemoveCouponTask(this.cartFragment, this.cartFragment.activity).execute();
    }
}
