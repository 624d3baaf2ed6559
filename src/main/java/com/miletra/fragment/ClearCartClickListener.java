package com.miletra.fragment;

import android.view.View;

/**
 * Shows the dialog for clearing the cart.
 */
class ClearCartClickListener implements View.OnClickListener {
    final CartFragment cartFragment;

    ClearCartClickListener(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    public void onClick(View v) {
        this.cartFragment.showClearCartDialog();
    }
}
