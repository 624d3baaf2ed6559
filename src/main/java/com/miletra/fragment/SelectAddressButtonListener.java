/*
 * Handles the row's select button, which is shown only while the fragment is choosing an address:
 * in selectMode it passes the id and JSON to setDefaultAddress, otherwise to setBillingAddress. A
 * missing "id" is logged and nothing is selected.
 */
package com.miletra.fragment;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class SelectAddressButtonListener implements View.OnClickListener
{
    final JSONObject address;
    final AddressListAdapter adapter;

    SelectAddressButtonListener(AddressListAdapter adapter, JSONObject address)
    {
        this.adapter = adapter;
        this.address = address;
    }

    @Override
    public void onClick(View v) {
        try {
            if(adapter.fragment.selectMode){
                adapter.fragment.setDefaultAddress(address.getInt("id"),address);
            }else{
                adapter.fragment.setBillingAddress(address.getInt("id"), address);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
