/*
 * Sends a coupon code to the cart's apply-coupon endpoint in the background. If
 * AppUtils.checkResponseJson accepts the response, it starts a fresh CartDownloadTask so the shown
 * cart is reloaded. The fragment's progress wheel is shown before the request and hidden when the
 * result arrives or the task is cancelled.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.miletra.R;
import com.miletra.utils.AppUtils;
import com.miletra.utils.ApiClient;

import java.io.IOException;
import java.util.HashMap;

class ApplyCouponTask extends AsyncTask<String, Void, String> {
    private Activity activity;
    final CartFragment cartFragment;

    public ApplyCouponTask(CartFragment cartFragment, Activity activity) {
        this.cartFragment = cartFragment;
        this.activity = activity;
    }

    protected String doInBackground(String... params) {
        return applyCouponRequest(params);
    }

    protected void onPreExecute() {
        this.cartFragment.showProgress(this.cartFragment.progressWheel);
    }

    protected void onPostExecute(String response) {
        onApplyCouponResult(response);
    }

    protected void onCancelled() {
        this.cartFragment.hideProgress(this.cartFragment.progressWheel);
    }

    /**
     * params[0] is the coupon code, so the caller must pass at least one argument. On IOException
     * the empty string is returned and handed to the result step unchanged.
     */
    protected String applyCouponRequest(String... params) {
        String response = "";
        try {
            String applyJsonUrl = this.activity.getString(R.string.url_api_root_new) + this.activity.getString(R.string.url_cart_apply_coupon);
            Log.d("TAG", " coupon: " + params[0]);
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("coupon", params[0]);
            response = ApiClient.postWithParams(this.activity, applyJsonUrl, postParams);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    protected void onApplyCouponResult(String result) {
        // Results that arrive after the fragment is detached are dropped without touching its
        // views.
        if (this.cartFragment.isAdded()) {
            Log.e("TAG", "--------- ApplyDiscountCouponTask--------- :: " + result);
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
