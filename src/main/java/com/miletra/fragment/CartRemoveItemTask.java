/*
 * Removes one item from the cart in the background by posting its key. On an accepted response it
 * shows a toast and reloads the cart with a new CartDownloadTask. Progress is shown before the
 * request and hidden when the result arrives or the task is cancelled.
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

class CartRemoveItemTask extends AsyncTask<String, Void, String> {
    private Activity activity;
    final CartFragment cartFragment;

    public CartRemoveItemTask(CartFragment cartFragment, Activity activity) {
        this.cartFragment = cartFragment;
        this.activity = activity;
    }

    protected String doInBackground(String... params) {
        return removeItemRequest(params);
    }

    protected void onPreExecute() {
        this.cartFragment.showProgress(this.cartFragment.progressWheel);
    }

    protected void onPostExecute(String response) {
        onRemoveItemResult(response);
    }

    protected void onCancelled() {
        this.cartFragment.hideProgress(this.cartFragment.progressWheel);
    }

    /**
     * params[0] is the item key, sent as "item_key"; RemoveItemConfirmListener supplies it. On
     * IOException the empty string is returned, and checkResponseJson decides what follows.
     */
    protected String removeItemRequest(String... params) {
        String response = "";
        try {
            String removeJsonUrl = this.activity.getString(R.string.url_api_root_new) + this.activity.getString(R.string.url_cart_remove_item);
            Log.d("TAG", " item_key: " + params[0]);
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("item_key", params[0]);
            response = ApiClient.postWithParams(this.activity, removeJsonUrl, postParams);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    protected void onRemoveItemResult(String result) {
        // Results that arrive after the fragment is detached are ignored.
        if (this.cartFragment.isAdded()) {
            Log.e("TAG", "--------- CartRemoveItemTask--------- :: " + result);
            this.cartFragment.hideProgress(this.cartFragment.progressWheel);
            if (AppUtils.checkResponseJson(this.activity, result)) {
                try {
                    AppUtils.showToast(this.cartFragment.getActivity(), "Product cart updated");
                    new CartDownloadTask(this.cartFragment, this.activity).execute();
                    // The reload above runs asynchronously, so this call works from the cart data
                    // held before the removal.
                    this.cartFragment.renderCart();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
