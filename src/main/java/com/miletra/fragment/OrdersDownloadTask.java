/*
 * Downloads the orders list in the background and updates OrdersFragment with the result.
 * onPreExecute shows progress on the UI thread, doInBackground posts to the orders endpoint with
 * an empty parameter map, and onPostExecute passes the response body to handleResponse.
 * handleResponse touches views only while the fragment is attached. A status of 0 or -1 turns the
 * retry button into a login redirect, and an invalid response wires it to start a new task.
 * Otherwise it updates the counts, stores the orders in the fragment and calls displayOrders.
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

class OrdersDownloadTask extends
        AsyncTask<Void, Integer, String> {
    final OrdersFragment fragment;
    private Activity activity;

    public OrdersDownloadTask(OrdersFragment ordersFragment, Activity activity) {
        this.fragment = ordersFragment;
        this.activity = activity;

    }

    @Override
    protected void onPreExecute() {
        fragment.setProgress(50);
        fragment.noConnectionLayout.setVisibility(View.GONE);
        fragment.showProgress(fragment.progressWheel);
    }

    @Override
    protected String doInBackground(Void... params) {
        return fetchOrders(params);
    }

    @Override
    protected void onPostExecute(String response) {
        handleResponse(response);
    }

    /**
     * Runs instead of onPostExecute when the task is cancelled, so only the progress wheel needs
     * hiding.
     */
    protected void onCancelled() {
        fragment.hideProgress(fragment.progressWheel);
    }

    protected String fetchOrders(Void... params) {

        String orders = "";
        try {
            // If an IOException occurs, the trace is printed and the empty string is passed on to
            // handleResponse.
            orders = ApiClient.postWithParams(activity, activity.getString(R.string.url_api_root_new)  + activity.getString(R.string.url_orders), new HashMap<String, String>());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return orders;

    }

    protected void handleResponse(String response) {
        //Only update the UI while the fragment is attached
        if (fragment.isAdded()) {
            Log.d("TAG", "OrdersDownloadTask: " + response);
            fragment.hideProgress(fragment.progressWheel);
            try {
                //Let's check if the response is a valid JSON object
                if (AppUtils.checkResponseJson(activity, response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    //Check status of the fetch orders call
                    if (jsonObject.optInt("status") == 0 || jsonObject.optInt("status") == -1) {
                        fragment.noConnectionLayout.setVisibility(View.VISIBLE);
                        fragment.errorText.setText(jsonObject.getString("msg"));
                        fragment.retryButton.setText(fragment.getString(R.string.caption_take_to_login_again));
                        // This task is passed so the listener can reach the fragment's activity.
                        fragment.retryButton.setOnClickListener(new OrdersLoginRedirectListener(this));
                        return;
                    } else {
                        ((Yocart) fragment.getActivity().getApplication()).setCartCount(jsonObject.optInt("cart_count"));
                        ((Yocart) fragment.getActivity().getApplication()).setFavoriteCount(jsonObject.optInt("fav_count"));
                        // Counts are written to the application object first, so updateCounters
                        // reads the new values.
                        fragment.updateCounters();

                        // A JSON null shows the empty state. displayOrders still runs after this.
                        if (jsonObject.isNull("orders")) {
                            Log.d("TAG", "---- orders null ------- ");
                            fragment.ordersList.setVisibility(View.GONE);
                            fragment.emptyText.setVisibility(View.VISIBLE);
                        } else {
                            // getJSONObject throws if orders is present but not an object. The
                            // catch below prints it, and displayOrders still runs with whatever
                            // orders the fragment held before.
                            fragment.orders = jsonObject.getJSONObject("orders");
                        }
                    }
                } else {
                    //The response could not be converted to a valid JSON object.
                    fragment.noConnectionLayout.setVisibility(View.VISIBLE);
                    //Show the server error only when the network and host are reachable
                    if (!AppUtils.isNetworkAvailable(activity) || !AppUtils.isHostReachable()) {
                        //Do nothing
                    } else {
                        fragment.errorText.setText(fragment.getString(R.string.server_error));
                    }
                    //Let the user retry the download
                    fragment.retryButton.setOnClickListener(new OrdersRetryClickListener(this));
                    // Both error branches return early, so displayOrders runs only after a
                    // successful status.
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fragment.displayOrders();
        }
    }

}
