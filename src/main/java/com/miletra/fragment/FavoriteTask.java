/*
 * Adds an item to, or removes it from, the user's favourites on the server. It then brings the
 * fragment's counters and list in step with the reply. The URL comes from the first execute
 * argument and the body from the params map given to the constructor. action 1 means add, and any
 * other value means remove. On success, it stores the new count in the application and in
 * favoriteCount, then marks the item in the adapter.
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

public class FavoriteTask extends AsyncTask<String, Void, String> {
    final CategoriesFragment fragment;
    private JSONObject item;
    private Activity activity;
    private int action;
    private HashMap<String, String> params;

    public FavoriteTask(CategoriesFragment fragment, Activity activity, HashMap<String, String> params, int action, JSONObject item) {
        this.fragment = fragment;
        this.activity = activity;
        this.params = params;
        this.action = action;
        this.item = item;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.fragment.showProgress(this.fragment.progressWheel);

    }
    protected String sendRequest(String... strings) {
        String url = strings[0];
        String res = "";
        try {
            res =  ApiClient.postWithParams(activity, url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Logs the raw reply, which is empty if the request threw.
        Log.d("SilentCallRes", res);
        return res;
    }
    protected void handleResult(String response) {
        // No progress, counters or toasts are touched once the fragment is detached.
        if (!fragment.isAdded()) {
            Log.e("TAG", "AddFavoriteTask onPostExecute isAdded: " + fragment.isAdded());
            return;
        }
        this.fragment.hideProgress(this.fragment.progressWheel);
        try {
            JSONObject obj = new JSONObject(response);
            // optBoolean gives false when status is missing or not a boolean, which takes the
            // failure toast.
            if (obj.optBoolean("status")) {
                if (1 == action) {
                    ((Yocart) this.fragment.getActivity().getApplication()).setFavoriteCount(obj.optInt("fav_count"));
                    this.fragment.updateCounters();
                    // Keeping favoriteCount equal to the app count stops onResume from triggering a
                    // reload.
                    this.fragment.favoriteCount = obj.optInt("fav_count");
                    AppUtils.showToast(activity, "Added to favorites");
                    if (this.fragment.categoriesAdapter != null) {
                        // The adapter is rebuilt on each load and may not exist yet, hence the
                        // null check.
                        this.fragment.categoriesAdapter.setFavorite(item, action);
                    }
                } else {
                    ((Yocart) this.fragment.getActivity().getApplication()).setFavoriteCount(obj.optInt("fav_count"));
                    this.fragment.updateCounters();
                    this.fragment.favoriteCount = obj.optInt("fav_count");
                    AppUtils.showToast(activity, "Removed from favorites");
                    if (this.fragment.categoriesAdapter != null) {
                        this.fragment.categoriesAdapter.setFavorite(item, action);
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
    protected String doInBackground(String... strings) {
        return sendRequest(strings);
    }

    @Override
    protected void onPostExecute(String response) {
        handleResult(response);
    }
}
