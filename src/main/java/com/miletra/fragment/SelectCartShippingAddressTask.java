/*
 * Sends the cart's chosen shipping address to the server and, when AppUtils.checkResponseJson
 * accepts the response, reports RESULT_OK and closes the hosting activity. doInBackground posts
 * params[0] as "address_id" and returns the raw response. handleResult runs on the UI thread and
 * acts only while the fragment is attached.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.miletra.R;
import com.miletra.utils.ApiClient;
import com.miletra.utils.AppUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

class SelectCartShippingAddressTask extends AsyncTask<Integer, Void, String>
{
    private Activity activity;
    JSONObject address;
    final AddressesFragment fragment;

    public SelectCartShippingAddressTask(AddressesFragment fragment, Activity activity, JSONObject selectedAddress)
    {
        this.fragment = fragment;
        this.activity = activity;
        this.address = selectedAddress;
    }

    @Override
    protected String doInBackground(Integer... params) {
        // The address id is the first parameter.
        return selectAddress(params);

    }
    protected String selectAddress(Integer... params) {
        String output = "";
        try {
            HashMap<String, String> mapParams = new HashMap<String, String>();
            mapParams.put("address_id", String.valueOf(params[0]));
            output = ApiClient.postWithParams(fragment.getActivity(), activity.getString(R.string.url_api_root_new) + activity.getString(R.string.url_select_cart_shipping_address), mapParams);

        } catch (IOException e) {
            // An IOException is only logged, and the empty string is passed on to handleResult.
            e.printStackTrace();
        }
        return output;
    }

    protected void onPreExecute() {


        fragment.showProgress(fragment.progressWheel);

    }

    protected void onCancelled() {
        fragment.hideProgress(fragment.progressWheel);
    }


    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }
    protected void handleResult(String result){

        if(fragment.isAdded()) {
            // Progress is hidden before the check, so a rejected response leaves the user on the
            // list with no spinner and no finish.
            fragment.hideProgress(fragment.progressWheel);

            Log.d("TAG", "SelectShippingAddressTask: " + result);

            if (AppUtils.checkResponseJson(activity, result)) {
                // When the activity is embedded in a parent activity, the result goes to the
                // parent, because that is the activity whose result reaches the caller.
                if (fragment.getActivity().getParent() == null) {
                    fragment.getActivity().setResult(Activity.RESULT_OK);
                } else {
                    fragment.getActivity().getParent().setResult(Activity.RESULT_OK);
                }
                fragment.getActivity().finish();
            }
        }
    }
}
