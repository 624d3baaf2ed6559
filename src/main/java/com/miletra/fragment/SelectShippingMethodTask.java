/*
 * Sends the shipping method the user picked for one cart product to the server, then closes the
 * picker. The fragment's progress is shown before the request and hidden after it or on cancel. If
 * the response passes checkResponseJson, the method object in the fragment's selectedMethod goes
 * back as the activity result under EXTRA_OPTIONS, with RESULT_OK.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.miletra.R;
import com.miletra.activity.ShippingMethodActivity;
import com.miletra.utils.ApiClient;
import com.miletra.utils.AppUtils;

import java.io.IOException;
import java.util.HashMap;

class SelectShippingMethodTask extends AsyncTask<String, Void, String> {
    final ShippingMethodFragment fragment;
    private Activity activity;

    public SelectShippingMethodTask(ShippingMethodFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    /**
     * params[0] is the product key and params[1] the pship_id of the chosen method. An IOException
     * leaves the response empty.
     */
    protected String requestChange(String... params) {
        String response = "";
        String url = activity.getString(R.string.url_api_root_new) + activity.getString(R.string.url_cart_cart_items_shipping_method);
        Log.d("TAG", " product_key: " + params[0]);
        Log.d("TAG", " pship_id: " + params[1]);

        try {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("product_key", params[0]);
            paramsMap.put("pship_id", params[1]);
            response = ApiClient.postWithParams(activity, url, paramsMap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    protected void onChangeResult(String response) {
        if (fragment.isAdded()) {
            Log.e("TAG", "--------- ChangeShippingMethodTask--------- :: " + response);

            fragment.hideProgress();

            // On a failed check the activity stays open, so the user can pick again.
            if (!(AppUtils.checkResponseJson(activity, response))) {
                return;
            }
            try {
                // The response body is not read beyond the check; the result is the locally
                // selected method, written out as JSON text.
                Intent result = new Intent();
                result.putExtra(ShippingMethodActivity.EXTRA_OPTIONS, fragment.selectedMethod.toString());
                fragment.getActivity().setResult(Activity.RESULT_OK, result);
                fragment.getActivity().finish();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String result = requestChange(params);
        return result;
    }

    @Override
    protected void onCancelled() {
        fragment.hideProgress();
    }

    @Override
    protected void onPostExecute(String result) {
        onChangeResult(result);
    }

    @Override
    protected void onPreExecute() {
        fragment.showProgress();
    }
}
