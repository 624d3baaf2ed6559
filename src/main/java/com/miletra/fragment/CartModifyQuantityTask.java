/*
 * Posts a new quantity for one cart item in the background. On an accepted response it shows a
 * toast and starts a CartDownloadTask to reload the cart. The fragment's progress wheel covers the
 * request and is hidden on result or cancel.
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

class CartModifyQuantityTask extends AsyncTask<String, Void, String> {
    private Activity activity;
    final CartFragment cartFragment;

    public CartModifyQuantityTask(CartFragment cartFragment, Activity activity) {
        this.cartFragment = cartFragment;
        this.activity = activity;
    }

    protected String doInBackground(String... params) {
        return modifyQuantityRequest(params);
    }

    protected void onPreExecute() {
        this.cartFragment.showProgress(this.cartFragment.progressWheel);
    }

    protected void onPostExecute(String response) {
        onModifyQuantityResult(response);
    }

    protected void onCancelled() {
        this.cartFragment.hideProgress(this.cartFragment.progressWheel);
    }

    /**
     * Expects two arguments: params[0] is the item key, sent as "product_key", and params[1] is
     * the quantity as a decimal string, for example (key, "3"). On IOException the empty string is
     * returned.
     */
    protected String modifyQuantityRequest(String... params) {
        String response = "";
        try {
            String removeJsonUrl = this.activity.getString(R.string.url_api_root_new) + this.activity.getString(R.string.url_cart_modify_qty);
            Log.d("TAG", " key: " + params[0]);
            Log.d("TAG", " qty: " + params[1]);
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("product_key", params[0]);
            postParams.put("quantity", params[1]);
            response = ApiClient.postWithParams(this.activity, removeJsonUrl, postParams);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    protected void onModifyQuantityResult(String result) {
        // Results that arrive after the fragment is detached are ignored.
        if (this.cartFragment.isAdded()) {
            Log.e("TAG", "--------- CartModifyTask--------- :: " + result);
            this.cartFragment.hideProgress(this.cartFragment.progressWheel);
            if (AppUtils.checkResponseJson(this.activity, result)) {
                try {
                    AppUtils.showToast(this.cartFragment.getActivity(), "Product cart updated");
                    new CartDownloadTask(this.cartFragment, this.activity).execute();
                    // renderCart runs right away on the cart data already held; the reload started
                    // above completes later and, on success, calls renderCart again with the
                    // fetched cart.
                    this.cartFragment.renderCart();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
