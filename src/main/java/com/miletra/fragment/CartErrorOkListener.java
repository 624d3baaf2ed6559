/*
 * Handles the ok button of the add-to-cart message dialog by clearing the fragment's option
 * selections and then finishing its activity.
 */
package com.miletra.fragment;

import android.content.DialogInterface;

class CartErrorOkListener implements DialogInterface.OnClickListener {
    final AddToCartTask task;

    CartErrorOkListener(AddToCartTask task) {
        this.task = task;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        task.fragment.clearSelections();
        task.fragment.getActivity().finish();
    }
}
