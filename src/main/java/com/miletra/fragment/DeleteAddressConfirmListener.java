/*
 * Starts a new DeleteAddressTask for the stored address id when its dialog button is clicked.
 */
package com.miletra.fragment;

import android.content.DialogInterface;

class DeleteAddressConfirmListener implements DialogInterface.OnClickListener
{
    final AddressesFragment fragment;
    final int addressId;

    DeleteAddressConfirmListener(AddressesFragment fragment, int addressId)
    {
        this.fragment = fragment;
        this.addressId = addressId;
    }
    /**
     * The which argument is ignored, so any button this listener is set on runs the deletion.
     */
    public void onClick(DialogInterface dialog, int which) {
        new DeleteAddressTask(fragment, fragment.getActivity()).execute(addressId);
    }
}
