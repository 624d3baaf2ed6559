/*
 * Sends the address entered in AddressFormFragment to the shipping address API on a background
 * thread. onPreExecute shows the fragment's progress. doInBackground posts the form fields.
 * onPostExecute passes the response to handleResponse, which hides the progress and, if the
 * response passes checkResponseJson, sets RESULT_OK and closes the activity. A cancelled task only
 * hides the progress.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.miletra.R;
import com.miletra.utils.ApiClient;
import com.miletra.utils.AppUtils;

import java.io.IOException;
import java.util.HashMap;

class ShippingAddressTask extends AsyncTask<Void, Void, String> {
    final AddressFormFragment fragment;
    /**
     * This must be an Activity, because sendAddressRequest casts it to one for ApiClient.
     */
    private Context context;

    public ShippingAddressTask(AddressFormFragment addressFormFragment, Context context) {
        super();
        this.fragment = addressFormFragment;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        fragment.showProgress();
    }

    @Override
    protected String doInBackground(Void... voids) {

        return sendAddressRequest(voids);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResponse(result);
    }

    @Override
    protected void onCancelled() {
        fragment.hideProgress();
    }

    /**
     * Reads the fragment's fields on the background thread. An IOException is printed, and the
     * empty string is returned, which handleResponse then passes to checkResponseJson.
     */
    protected String sendAddressRequest(Void... voids) {
        String json = "";
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", String.valueOf(fragment.addressId));
            params.put("name", fragment.fullName);
            params.put("address1", fragment.addressLine1);
            params.put("address2", fragment.addressLine2);
            params.put("city", fragment.city);
            params.put("state", String.valueOf(fragment.stateId));
            params.put("zip", fragment.zipCode);
            params.put("country", String.valueOf(fragment.countryId));
            params.put("phone", fragment.phone);
            // String.valueOf turns the flag into its text form, so a boolean is sent as "true" or
            // "false".
            params.put("setCartBillingShippingAddress", String.valueOf(fragment.addingForCart));

            json = ApiClient.postWithParams((Activity) context,
                    context.getString(R.string.url_api_root_new) +
                            context.getString(R.string.url_shipping_address_setup),
                    params);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    protected void handleResponse(String response) {
        // If the fragment is no longer added when the reply arrives, nothing is done, not even
        // hiding the progress.
        if (fragment.isAdded()) {
            fragment.hideProgress();
            if (AppUtils.checkResponseJson(fragment.getActivity(), response)) {
                // For an activity embedded in a parent, the result is set on the parent; otherwise
                // it is set on the activity itself. Either way the activity then finishes.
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
