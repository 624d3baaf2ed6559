/*
 * Opens the address form with id 0 and a null address, unlike the edit listener, which passes the
 * tapped row's id and JSON.
 */
package com.miletra.fragment;

import android.view.View;

class NewAddressClickListener implements View.OnClickListener
{
    final AddressesFragment fragment;

    NewAddressClickListener(AddressesFragment fragment)
    {
        this.fragment=fragment;
    }
    @Override
    public void onClick(View v) {
        fragment.openAddressForm(0,null);

    }
}
