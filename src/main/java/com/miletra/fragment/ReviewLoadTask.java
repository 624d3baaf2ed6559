/*
 * Fetches one page of reviews in the background and hands the result to a ReviewsFragment. The
 * fragment's productId chooses the endpoint: that product's reviews, or the store's reviews when
 * it is null. onPreExecute shows progress and sets isLoading. onPostExecute then hides progress,
 * clears isLoading and parses the JSON into the fragment's reviewsArray before asking the fragment
 * to append it. A failed or non-success response sets noMoreReviews, so the fragment can stop
 * asking for pages.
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

import org.json.JSONException;
import org.json.JSONObject;

class ReviewLoadTask extends AsyncTask<String, Void, String> {
    final ReviewsFragment reviewFragment;
    private Activity activity;

    public ReviewLoadTask(ReviewsFragment fragment, Activity activity) {
        reviewFragment = fragment;
        this.activity = activity;
    }

    /**
     * params[0] is the page and params[1] the page size. Both go through Integer.parseInt and
     * back, so "03" is sent as "3". An IOException leaves the empty response, which deliverResult
     * then passes to checkResponseJson.
     */
    protected String requestReviews(String... params) {
        String response = "";
        String url = "";

        if (reviewFragment.productId == null) {
            url = activity.getString(R.string.url_api_root_new) + activity.getString(R.string.url_shop_reviews) + "/" + reviewFragment.storeId;
        } else {
            url = activity.getString(R.string.url_api_root_new) + activity.getString(R.string.url_review) + "/" + reviewFragment.productId;
        }

        try {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("page", String.valueOf(Integer.parseInt(params[0])));
            paramsMap.put("pagesize", String.valueOf(Integer.parseInt(params[1])));
            response = ApiClient.postWithParams(activity, url, paramsMap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    protected void deliverResult(String response) {

        // Skipped once the fragment is detached, because every step below touches the fragment's
        // views.
        if (reviewFragment.isAdded()) {
            //stop progress
            reviewFragment.hideProgress(reviewFragment.progressWheel);
            reviewFragment.isLoading = false;

            if (AppUtils.checkResponseJson(activity, response)) {
                JSONObject jsonResponse;
                try {
                    Log.e("TAG", "--------- ReviewDownloadTask--------- :: " + response);
                    jsonResponse = new JSONObject(response);

                    if (jsonResponse.getInt("status") == 1) {
                        reviewFragment.reviewsArray = jsonResponse.getJSONArray("reviews");

                        // An empty page still goes to appendReviews below; this branch only adds
                        // the empty view and the end flag.
                        if (reviewFragment.reviewsArray.length() == 0) {
                            reviewFragment.showEmptyView();
                            reviewFragment.noMoreReviews = true;
                        }

                        //append results to reviews array
                        reviewFragment.appendReviews();
                    } else {
                        reviewFragment.showEmptyView();
                        reviewFragment.noMoreReviews = true;
                    }
                } catch (JSONException e) {
                    reviewFragment.showEmptyView();
                    reviewFragment.noMoreReviews = true;
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return requestReviews(params);
    }

    @Override
    protected void onCancelled() {
        //stop progress
        reviewFragment.hideProgress(reviewFragment.progressWheel);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        //client side loading
        reviewFragment.showProgress(reviewFragment.progressWheel);
        reviewFragment.isLoading = true;
    }
}
