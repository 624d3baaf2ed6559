/*
 * Handles a tap on a whole address row by passing the row's id and JSON to the fragment's
 * setDefaultAddress in selectMode and to setBillingAddress otherwise. The adapter attaches it only
 * when selectMode or selectBilling is set, so the second branch serves billing selection.
 */
package com.miletra.fragment;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class AddressRowClickListener implements View.OnClickListener
{
    final JSONObject address;
    final AddressListAdapter adapter;

    AddressRowClickListener(AddressListAdapter adapter, JSONObject address)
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
