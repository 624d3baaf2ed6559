/*
 * Fetches the whole cart from the cart endpoint in the background and redraws CartFragment from
 * the result. Before the request, the connection-error and product layouts are hidden and the
 * progress wheel is shown. The response then selects one of three outcomes: a login prompt for
 * status 0 or -1, a rendered cart with updated counts, or an error layout with a retry button. The
 * retry and login buttons get listeners that hold this task, so they can reach its fragment and
 * activity.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.miletra.R;
import com.miletra.utils.ApiClient;
import com.miletra.utils.AppUtils;
import com.miletra.utils.Yocart;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class CartDownloadTask extends AsyncTask<Void, Void, String> {
    Activity activity;
    final CartFragment cartFragment;

    public CartDownloadTask(CartFragment cartFragment, Activity activity) {
        this.cartFragment = cartFragment;
        // Sets the progress mark 20 on the fragment as soon as the task is constructed, before execute is
        // called.
        cartFragment.setProgress(20);
        this.activity = activity;
    }

    protected String doInBackground(Void... params) {
        return cartRequest(params);
    }

    protected void onPreExecute() {
        this.cartFragment.noConnectionLayout.setVisibility(View.GONE);
        this.cartFragment.productsLayout.setVisibility(View.GONE);
        this.cartFragment.showProgress(this.cartFragment.progressWheel);
    }

    protected void onPostExecute(String response) {
        onCartResult(response);
    }

    protected void onCancelled() {
        this.cartFragment.hideProgress(this.cartFragment.progressWheel);
    }

    protected String cartRequest(Void... params) {
        String response = "";
        try {
            // An empty parameter map is posted. On IOException the empty string goes to
            // onCartResult, which takes the error path when checkResponseJson rejects it.
            response = ApiClient.postWithParams(this.activity, this.activity.getString(R.string.url_api_root_new) + this.activity.getString(R.string.url_cart), new HashMap<String, String>());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    protected void onCartResult(String result) {
        if (this.cartFragment.isAdded()) {
            this.cartFragment.hideProgress(this.cartFragment.progressWheel);
            if (AppUtils.checkResponseJson(this.activity, result)) {
                try {
                    JSONObject responseJson = new JSONObject(result);
                    // optInt yields 0 for a missing or non-numeric "status", so a response without
                    // that key also lands in this branch. The retry button is then repurposed to
                    // clear the token and open login.
                    if (responseJson.optInt("status") == 0 || responseJson.optInt("status") == -1) {
                        this.cartFragment.checkoutButton.setVisibility(View.GONE);
                        this.cartFragment.noConnectionLayout.setVisibility(View.VISIBLE);
                        this.cartFragment.errorMessage.setText(responseJson.getString("msg"));
                        this.cartFragment.retryButton.setText(this.cartFragment.getString(R.string.caption_take_to_login_again));
                        this.cartFragment.retryButton.setOnClickListener(new LoginRedirectListener(this));
                        return;
                    }
                    this.cartFragment.checkoutButton.setVisibility(View.VISIBLE);
                    this.cartFragment.cartRoot.setVisibility(View.VISIBLE);
                    Log.e("TAG", "--------- CartDownloadTask--------- :: " + result);
                    ((Yocart) this.cartFragment.getActivity().getApplication()).setCartCount(responseJson.optInt("cart_count"));
                    ((Yocart) this.cartFragment.getActivity().getApplication()).setFavoriteCount(responseJson.optInt("fav_count"));
                    // The application object has just received cart_count and fav_count (0 when
                    // absent) before updateCounters runs.
                    this.cartFragment.updateCounters();
                    // A missing "cart" object throws JSONException here, so renderCart is skipped
                    // and only the stack trace is printed.
                    this.cartFragment.cartData = new JSONObject(result).getJSONObject("cart");
                    this.cartFragment.renderCart();
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Reached when checkResponseJson rejects the response: the cart and checkout button
            // are hidden and the error layout is shown.
            this.cartFragment.cartRoot.setVisibility(View.GONE);
            this.cartFragment.checkoutButton.setVisibility(View.GONE);
            this.cartFragment.noConnectionLayout.setVisibility(View.VISIBLE);
            // The server-error text is set only when the network is available and the host
            // reachable; otherwise errorMessage keeps whatever text it already had.
            if (AppUtils.isNetworkAvailable(this.activity) && AppUtils.isHostReachable()) {
                this.cartFragment.errorMessage.setText(this.cartFragment.getString(R.string.server_error));
            }
            // Retry goes through DownloadRetryListener, which reuses this task's fragment and
            // activity.
            this.cartFragment.retryButton.setOnClickListener(new DownloadRetryListener(this));
        }
    }
}
