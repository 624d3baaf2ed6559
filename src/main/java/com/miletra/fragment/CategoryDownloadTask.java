/*
 * Fetches the category list for one parent id in the background and applies the result to a
 * CategoriesFragment on the main thread. The progress wheel is shown before the request and hidden
 * when it ends or is cancelled. A response that fails the check shows a retry button. A status of
 * 0 or -1 shows the server message with a button that leads to login. Otherwise the favourites
 * count is stored and the list is shown.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class CategoryDownloadTask extends AsyncTask<Integer, Void, String> {
    final CategoriesFragment fragment;

    private Activity activity;

    public CategoryDownloadTask(CategoriesFragment fragment, Activity activity) {
        this.activity = activity;
        this.fragment = fragment;
    }

    protected String fetchCategories(Integer... ids) {
        // Builds the API root plus the categories path, then "/" and the id, so parent 0 gives
        // that path followed by "/0".
        String url = this.activity.getString(R.string.url_api_root_new) + this.activity.getString(R.string.url_categories);
        url = url + "/";
        url = url + ids[0].toString();
        Log.d("TAG", "url------- : " + url);
        // Stays empty when the request throws, so handleResponse sees an empty string and takes
        // the failed-check branch.
        String res = "";
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            res = ApiClient.postWithParams(this.activity, url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    protected void handleResponse(String result) {
        //Extract Data
        if (!this.fragment.isAdded()) {
            return;
        }
        this.fragment.hideProgress(this.fragment.progressWheel);
        try {
            if (!AppUtils.checkResponseJson(activity, result)) {
                this.fragment.noConnectionLayout.setVisibility(View.VISIBLE);
                // The server error text replaces the layout's message only when the network is up
                // and the host is reachable; otherwise the existing message stays.
                if (AppUtils.isNetworkAvailable(activity) && AppUtils.isHostReachable()) {
                    this.fragment.errorText.setText(this.fragment.getString(R.string.server_error));
                }
                this.fragment.tryAgainButton.setOnClickListener(new RetryClickListener(this));
                return;
            }
            JSONObject response = new JSONObject(result);
            // A missing status reads as 0, so it also lands on the login prompt.
            if (response.optInt("status") == 0 || response.optInt("status") == -1) {
                this.fragment.noConnectionLayout.setVisibility(View.VISIBLE);
                this.fragment.errorText.setText(response.getString("msg"));
                this.fragment.tryAgainButton.setText(this.fragment.getString(R.string.caption_take_to_login_again));
                this.fragment.tryAgainButton.setOnClickListener(new LoginRedirectClickListener(this));
                return;
            }
            ((Yocart) this.fragment.getActivity().getApplication()).setFavoriteCount(response.optInt("fav_count"));
            // Mirrors the favourites count into favoriteCount so the next onResume does not refetch.
            this.fragment.favoriteCount = response.optInt("fav_count");
            Log.d("TAG", "CategoryDownloadTask------- : " + result);
            String categoriesJsonString = response.getString("categories");
            Object json = new JSONTokener(categoriesJsonString).nextValue();
            // Only an array is taken; an object or other value leaves categoriesJson as it was,
            // which may still be an earlier list.
            if (!(json instanceof JSONObject) && (json instanceof JSONArray)) {
                this.fragment.categoriesJson = response.getJSONArray("categories");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached also after a JSONException above, so a bad response shows either the toast or
        // the list from a previous load.
        if (this.fragment.categoriesJson == null) {
            AppUtils.showToast(activity, "Could not Get Category List.");
        } else {
            try {
                this.fragment.updateCounters();
                this.fragment.showCategories();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        this.fragment.setProgress(90);
        // Hides any error panel left by a failed earlier attempt before retrying.
        this.fragment.noConnectionLayout.setVisibility(View.GONE);
        this.fragment.showProgress(this.fragment.progressWheel);
    }

    @Override
    protected String doInBackground(Integer... strings) {
        return fetchCategories(strings);
    }

    @Override
    protected void onCancelled() {
        this.fragment.hideProgress(this.fragment.progressWheel);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResponse(result);
    }
}
