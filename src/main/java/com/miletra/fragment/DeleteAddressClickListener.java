/*
 * Forwards the tapped row's address id to the fragment's confirmDelete instead of deleting
 * directly; a missing "id" key throws JSONException, which is only logged, so the tap then does
 * nothing.
 */
package com.miletra.fragment;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteAddressClickListener implements View.OnClickListener
{
    final JSONObject address;
    final AddressListAdapter adapter;

    DeleteAddressClickListener(AddressListAdapter adapter, JSONObject address)
    {
        this.adapter = adapter;
        this.address = address;
    }
    @Override
    public void onClick(View v){

        try {
            adapter.fragment.confirmDelete(address.getInt("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
