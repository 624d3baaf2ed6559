/*
 * Button click handler that closes the given dialog; it stores the cart fragment reference, but
 * the click does not use it.
 */
package com.miletra.fragment;

import android.support.v7.app.AlertDialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final CartFragment cartFragment;
    final AlertDialog dialog;

    DialogDismissListener(CartFragment cartFragment, AlertDialog alertDialog) {
        this.cartFragment = cartFragment;
        this.dialog = alertDialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
