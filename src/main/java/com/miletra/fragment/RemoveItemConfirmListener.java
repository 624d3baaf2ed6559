package com.miletra.fragment;

import android.content.DialogInterface;

/**
 * Confirm button of the remove-item dialog; it posts this item key to the server for removal.
 */
class RemoveItemConfirmListener implements DialogInterface.OnClickListener {
    final CartFragment cartFragment;
    final String itemKey;

    RemoveItemConfirmListener(CartFragment cartFr, String str) {
        this.cartFragment = cartFr;
        this.itemKey = str;
    }

    public void onClick(DialogInterface dialog, int id) {
        new CartRemoveItemTask(this.cartFragment, this.cartFragment.activity).execute(new String[]{this.itemKey});
    }
}
