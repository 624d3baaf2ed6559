/*
 * Loads one child order's details in the background and hands them to OrderDetailFragment. Before
 * the request it hides the fragment's root card and shows its progress wheel. It then posts the
 * child order id to the child-order endpoint. Back on the main thread it parses the response's
 * "data" object into fragment.order and calls populateViews, which fills the views.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.miletra.R;
import com.miletra.utils.ApiClient;
import com.miletra.utils.AppUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class ChildOrderDetailsTask extends AsyncTask<String, Object, String> {

    final OrderDetailFragment fragment;

    private Activity activity;

    public ChildOrderDetailsTask(OrderDetailFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchDetails(params);
    }

    @Override
    protected void onPreExecute() {
        fragment.setProgress(50);
        fragment.rootCard.setVisibility(View.GONE);
        fragment.showProgress(fragment.progressWheel);
    }

    @Override
    protected void onCancelled() {
        fragment.hideProgress(fragment.progressWheel);
    }

    @Override
    protected void onPostExecute(String result) {
        showResult((String) result);
    }

    /**
     * Only orderIds[0] is sent. An IOException is printed and "" is returned, so the empty string
     * reaches showResult, where AppUtils.checkResponseJson judges it.
     */
    protected String fetchDetails(String... orderIds) {
        String json = "";
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("child_order_id",
                    orderIds[0]);
            json = ApiClient.postWithParams(activity,
                    activity.getString(R.string.url_api_root_new) +
                            activity.getString(R.string.url_child_order_details),
                    params);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return json;
    }

    protected void showResult(String response) {
        // If the fragment was detached while the request ran, the method returns at once and
        // touches no view, not even the progress wheel.
        if (!fragment.isAdded()) {
            return;
        }
        Log.d("TAG", "OrdersDetailTask: " + response);
        fragment.hideProgress(fragment.progressWheel);
        // The card hidden in onPreExecute is shown again as soon as a response arrives, before the
        // response is checked.
        fragment.rootCard.setVisibility(View.VISIBLE);
        try {
            if (AppUtils.checkResponseJson(activity, response)) {
                JSONObject jsonRootObject = new JSONObject(response);
                // "data" is read as a string and parsed again into a new JSONObject. If it is
                // missing or not an object, a JSONException is printed and populateViews is
                // skipped, so the card stays shown with its previous contents.
                fragment.order = new JSONObject(
                        jsonRootObject
                                .getString("data"));

                fragment.populateViews();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
