/*
 * Posts the chosen shipping option for one cart product in the background. When the response is
 * accepted, it reloads the cart through CartDownloadTask. The progress wheel is shown for the
 * request and hidden on result or cancel.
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

class ChangeShippingMethodTask extends AsyncTask<String, Void, String> {
    private Activity activity;
    final CartFragment cartFragment;

    public ChangeShippingMethodTask(CartFragment cartFragment, Activity activity) {
        this.cartFragment = cartFragment;
        this.activity = activity;
    }

    protected String doInBackground(String... params) {
        return changeShippingRequest(params);
    }

    protected void onPreExecute() {
        this.cartFragment.showProgress(this.cartFragment.progressWheel);
    }

    protected void onPostExecute(String response) {
        onChangeShippingResult(response);
    }

    protected void onCancelled() {
        this.cartFragment.hideProgress(this.cartFragment.progressWheel);
    }

    /**
     * Expects params[0] as the product key and params[1] as the shipping option id, posted as
     * "product_key" and "pship_id". On IOException the result is the empty string.
     */
    protected String changeShippingRequest(String... params) {
        String response = "";
        try {
            String createJsonUrl = this.activity.getString(R.string.url_api_root_new) + this.activity.getString(R.string.url_cart_cart_items_shipping_method);
            Log.d("TAG", " product_key: " + params[0]);
            Log.d("TAG", " pship_id: " + params[1]);
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("product_key", params[0]);
            postParams.put("pship_id", params[1]);
            response = ApiClient.postWithParams(this.activity, createJsonUrl, postParams);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    protected void onChangeShippingResult(String result) {
        // The response is logged even when the fragment is already detached; only the UI steps
        // below are guarded by isAdded.
        Log.e("TAG", "--------- ChangeShippingMethodTask--------- :: " + result);
        if (this.cartFragment.isAdded()) {
            this.cartFragment.hideProgress(this.cartFragment.progressWheel);
            if (AppUtils.checkResponseJson(this.activity, result)) {
                new CartDownloadTask(this.cartFragment, this.activity).execute((Void) null);
            }
        }
    }
}
