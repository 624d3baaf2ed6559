/*
 * Removes the applied coupon by posting an empty parameter map to the remove-coupon endpoint in
 * the background. When checkResponseJson accepts the answer, it reloads the cart through
 * CartDownloadTask. The progress wheel is shown before the request and hidden on result or cancel.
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

class RemoveCouponTask extends AsyncTask<String, Void, String> {
    private Activity activity;
    final CartFragment cartFragment;

    public RemoveCouponTask(CartFragment cartFragment, Activity activity) {
        this.cartFragment = cartFragment;
        this.activity = activity;
    }

    protected String doInBackground(String... params) {
        return removeCouponRequest(params);
    }

    protected void onPreExecute() {
        this.cartFragment.showProgress(this.cartFragment.progressWheel);
    }

    protected void onPostExecute(String response) {
        onRemoveCouponResult(response);
    }

    protected void onCancelled() {
        this.cartFragment.hideProgress(this.cartFragment.progressWheel);
    }

    /**
     * params is ignored, and CouponRemoveConfirmListener executes the task with none. On
     * IOException the response is the empty string.
     */
    protected String removeCouponRequest(String... params) {
        String response = "";
        try {
            response = ApiClient.postWithParams(this.activity, this.activity.getString(R.string.url_api_root_new) + this.activity.getString(R.string.url_cart_remove_coupon), new HashMap<String, String>());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    protected void onRemoveCouponResult(String result) {
        // Once the fragment is detached, the result is dropped and no UI is updated.
        if (this.cartFragment.isAdded()) {
            Log.e("TAG", "--------- RemoveDiscountCouponTask--------- :: " + result);
            this.cartFragment.hideProgress(this.cartFragment.progressWheel);
            if (AppUtils.checkResponseJson(this.activity, result)) {
                try {
                    new CartDownloadTask(this.cartFragment, this.activity).execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
