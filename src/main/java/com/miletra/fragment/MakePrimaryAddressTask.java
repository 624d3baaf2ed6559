/*
 * Marks one address as primary on the server and redraws the fragment's list. The background step
 * posts the id and, for a non-zero status, replaces fragment.addresses with the returned array. On
 * the UI thread, handleResult hides progress, sets AddressesActivity's selection flag when the
 * fragment is choosing an address, and calls showAddresses.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.miletra.R;
import com.miletra.activity.AddressesActivity;
import com.miletra.utils.ApiClient;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class MakePrimaryAddressTask extends AsyncTask<Integer, Void, Void>
{
    private Activity activity;
    final AddressesFragment fragment;


    public MakePrimaryAddressTask(AddressesFragment fragment, Activity activity)
    {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        // The id is the first parameter.
        return makePrimary(params);

    }
    protected Void makePrimary(Integer... params) {
        Log.e("TAG", "addressId: " + params[0]);
        String responseString = "";
        try {
            HashMap<String, String> mapParams = new HashMap<String, String>();
            // Only params[0] is sent, as the "id" form field.
            mapParams.put("id", String.valueOf(params[0]));

            responseString = ApiClient.postWithParams(fragment.getActivity(), fragment.getActivity().getString(R.string.url_api_root_new) + fragment.getActivity().getString(R.string.url_shipping_address_make_primary), mapParams);

        } catch (IOException e) {
            // On IOException the response stays empty and the parse below throws, so the list is
            // left as it was.
            e.printStackTrace();
        }
        Log.e("TAG", "MakePrimaryAddressTask: " + responseString);
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // A status of 0, or a response without an addresses array, leaves fragment.addresses
            // unchanged, and showAddresses then redraws the old list.
            if(jsonObject.getInt("status")!=0) {
                fragment.addresses=jsonObject.getJSONArray("addresses");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return  null;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        fragment.showProgress(fragment.progressWheel);
    }

    protected void onCancelled() {
        fragment.hideProgress(fragment.progressWheel);
    }

    @Override
    protected void onPostExecute(Void result) {
        handleResult(result);
    }

    protected void handleResult(Void result) {
        // Nothing runs once the fragment has been detached.
        if (fragment.isAdded()) {
            fragment.hideProgress(fragment.progressWheel);

            if (fragment.selectMode || fragment.selectBilling) {
                AddressesActivity.selectMode=true;
            }
            fragment.showAddresses();
            super.onPostExecute(result);
        }
    }

}
