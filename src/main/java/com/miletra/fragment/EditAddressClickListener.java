/*
 * Opens the address form for the tapped row by passing its id and JSON object to the fragment's
 * openAddressForm; if the object lacks "id", the JSONException is logged and no form opens.
 */
package com.miletra.fragment;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class EditAddressClickListener implements View.OnClickListener
{
    final JSONObject address;
    final AddressListAdapter adapter;

    EditAddressClickListener(AddressListAdapter adapter, JSONObject address)
    {
        this.adapter = adapter;
        this.address = address;
    }
    @Override
    public void onClick(View v) {
        try {
            adapter.fragment.openAddressForm(address.getInt("id"), address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
