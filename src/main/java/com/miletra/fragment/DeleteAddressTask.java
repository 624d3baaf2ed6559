/*
 * Deletes one address on the server and refreshes the fragment's list from the response. The
 * background step posts the id, stores a returned address array in fragment.addresses, and returns
 * "empty" only when the response's addresses value is JSON null. The UI-thread step then either
 * swaps in an empty adapter and the empty state or just redraws through showAddresses. Progress is
 * shown in onPreExecute and hidden on cancel or completion.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.miletra.R;
import com.miletra.activity.AddressesActivity;
import com.miletra.utils.ApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class DeleteAddressTask extends AsyncTask<Integer, Void, String>
{
    private Activity activity;
    final AddressesFragment fragment;

    public DeleteAddressTask(AddressesFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Integer... params) {
        // The id is the first parameter.
        return deleteAddress(params);
    }

    protected String deleteAddress(Integer... params) {
        String output = "";
        try {
            HashMap<String, String> mapParams = new HashMap<String, String>();
            // Only params[0] is sent, as the "id" form field.
            mapParams.put("id", String.valueOf(params[0]));

            output = ApiClient.postWithParams(fragment.getActivity(), fragment.getActivity().getString(R.string.url_api_root_new) + fragment.getActivity().getString(R.string.url_shipping_address_delete), mapParams);

        } catch (IOException e) {
            // On IOException the output stays empty, the parse below throws, and the method
            // returns null with fragment.addresses unchanged.
            e.printStackTrace();
        }
        Log.e("TAG", "DeleteAddressTask: " + output);
        try {
            JSONObject addressJson = new JSONObject(output);
            String stringValue = addressJson.getString("addresses");
            // A JSON null counts as an empty list.
            if(addressJson.isNull("addresses")){
                return "empty";
            }else{
                Object addrJson = new JSONTokener(stringValue).nextValue();
                // An object in place of a list is only logged; fragment.addresses is replaced only
                // for an array with a non-zero status, such as {"status":1,"addresses":[...]}.
                if (addrJson instanceof JSONObject) {
                    Log.e("TAG", " : " + stringValue);
                } else if (addrJson instanceof JSONArray) {
                    if(addressJson.getInt("status")!=0) {
                        fragment.addresses=addressJson.getJSONArray("addresses");

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null result skips the empty-state branch; handleResult still redraws with whatever
        // fragment.addresses now holds.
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
    protected void onPostExecute(String result) {
        handleResult(result);

    }

    protected void handleResult(String result) {
        // Skipped entirely once the fragment is detached, because every step touches its views.
        if (fragment.isAdded()) {
            if (fragment.selectMode || fragment.selectBilling) {
                // Sets the static flag on AddressesActivity when the fragment is in either
                // selection mode.
                AddressesActivity.selectMode=true;
            }

            if (result!=null && result.contains("empty")) {
                fragment.addresses=null;
                ArrayList<Object> addressList = new ArrayList<Object>();
                fragment.addressesList.setAdapter(new AddressListAdapter(fragment, fragment.getActivity(), addressList.toArray()));
                fragment.showEmptyState();
            }
            fragment.hideProgress(fragment.progressWheel);
            fragment.showAddresses();
            super.onPostExecute(result);
        }
    }
}
