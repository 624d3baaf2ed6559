package com.miletra.fragment;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the make-primary button for one address row.
 */
class MakePrimaryClickListener implements View.OnClickListener
{
    final JSONObject address;
    final AddressListAdapter adapter;

    MakePrimaryClickListener(AddressListAdapter adapter, JSONObject address)
    {
        this.adapter = adapter;
        this.address = address;
    }
    @Override
    public void onClick(View v) {
        try {
            // Passes this row's id to the fragment's makePrimaryAddress; a missing "id" is only logged.
            adapter.fragment.makePrimaryAddress(address.getInt("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
