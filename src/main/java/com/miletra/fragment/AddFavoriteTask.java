/*
 * Adds or removes a product as a favorite on the server off the main thread, then brings the
 * favorite counters and the grid adapter in line with the reply. onPreExecute shows the owner's
 * progress wheel, and doInBackground posts params to the URL passed as the first execute argument.
 * onPostExecute handles the reply on the UI thread. The owner fragment, its adapter and the Yocart
 * application's favorite count are shared state changed here. An action of 1 means an add, and any
 * other value means a removal.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.miletra.utils.ApiClient;
import com.miletra.utils.AppUtils;
import com.miletra.utils.Yocart;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class AddFavoriteTask extends AsyncTask<String, Void, String> {
    final MainGridFragment owner;
    private Activity activity;
    HashMap<String, String> params;
    /**
     * 1 marks an add; every other value is treated as a removal, both in the toast and in what
     * goes to the adapter.
     */
    int action;
    JSONObject productJson;

    public AddFavoriteTask(MainGridFragment owner, Activity activity, HashMap<String, String> params, int action, JSONObject productJson) {
        this.owner = owner;
        this.activity = activity;
        this.params = params;
        this.action = action;
        this.productJson = productJson;
    }

    /**
     * Only inputs[0] is read, as the endpoint URL; an IOException turns the reply into empty text
     * rather than an exception.
     */
    protected String requestFavorite(String... inputs) {
        String content = "";
        try {
            content = ApiClient.postWithParams(activity, inputs[0], params);
        } catch (IOException e) {
            content = "";
            e.printStackTrace();
        }
        Log.d("SilentCallRes", content);
        return content;
    }

    protected void handleFavoriteResult(String result) {
        // The reply can arrive after the fragment is detached, when getActivity() would be null,
        // so every UI and counter update is skipped then.
        if (!owner.isAdded()) {
            Log.e("TAG", "AddFavoriteTask onPostExecute isAdded: " + owner.isAdded());
            return;
        }
        // The wheel is hidden before parsing, so it clears on success and on every failure path
        // below.
        owner.hideProgress(owner.progressWheel);
        try {
            JSONObject json = new JSONObject(result);
            // optBoolean gives false when status is missing or not a boolean, which leads to the
            // failure toast.
            boolean status = json.optBoolean("status");
            if (status) {
                if (1 == action) {
                    Yocart yc = (Yocart) owner.getActivity().getApplication();
                    // optInt gives 0 when fav_count is absent, so such a reply sets the shared
                    // count to 0.
                    yc.setFavoriteCount(json.optInt("fav_count"));
                    owner.updateCounters();
                    // Keeping favCount equal to the app-wide count stops MainGridFragment.onResume
                    // from reloading the grid for this same change.
                    owner.favCount = json.optInt("fav_count");
                    AppUtils.showToast(activity, "Added to favorites");
                    if (owner.adapter != null) {
                        // The adapter gets the same action value for productJson; it stays null
                        // until loadSections has built it, hence the check.
                        owner.adapter.setFavorite(productJson, action);
                    }
                } else {
                    Yocart yc = (Yocart) owner.getActivity().getApplication();
                    yc.setFavoriteCount(json.optInt("fav_count"));
                    owner.updateCounters();
                    owner.favCount = json.optInt("fav_count");
                    AppUtils.showToast(activity, "Removed from favorites");
                    if (owner.adapter != null) {
                        owner.adapter.setFavorite(productJson, action);
                    }
                }
            } else {
                AppUtils.showToast(activity, "Something wrong, Please try again");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // No answer from the shop is a failure too.
            AppUtils.showToast(activity, "Something wrong, Please try again");
        }
    }

    @Override
    protected String doInBackground(String... inputs) {
        return requestFavorite(inputs);
    }

    @Override
    protected void onPostExecute(String result) {
        handleFavoriteResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        owner.showProgress(owner.progressWheel);
    }
}
