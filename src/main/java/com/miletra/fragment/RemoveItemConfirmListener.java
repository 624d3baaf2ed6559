/*
 * Positive action of the remove-item dialog; it starts a CartRemoveItemTask with the item key
 * captured when the listener was built.
 */
package com.miletra.fragment;

import android.content.DialogInterface;

class RemoveItemConfirmListener implements DialogInterface.OnClickListener {
    final CartFragment cartFragment;
    final String itemKey;

    RemoveItemConfirmListener(CartFragment cartFragment, String itemKey) {
        this.cartFragment = cartFragment;
        this.itemKey = itemKey;
    }

    public void onClick(DialogInterface dialog, int id) {
        new CartRemoveItemTask(this.cartFragment, this.cartFragment.activity).execute(this.itemKey);
    }
}
