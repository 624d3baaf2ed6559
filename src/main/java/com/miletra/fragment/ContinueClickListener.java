package com.miletra.fragment;

import android.view.View;

/**
 * Shows the dialog for clearing the cart.
 */
class ContinueClickListener implements View.OnClickListener {
    final CartFragment cartFragment;

    ContinueClickListener(CartFragment cartFr) {
        this.cartFragment = cartFr;
    }

    public void onClick(View v) {
        this.cartFragment.showClearCartDialog();
    }
}
