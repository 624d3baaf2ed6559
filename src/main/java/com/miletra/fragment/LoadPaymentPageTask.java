/*
 * Builds the payment page's POST body off the main thread and loads it in the fragment's web view.
 * onPreExecute shows the fragment's progress, and doInBackground turns the trimmed session token
 * into a URL-encoded "_token" form field. onPostExecute then posts that field to a URL joined from
 * two string resources.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.os.AsyncTask;

import com.miletra.R;
import com.miletra.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Opens the shop's payment page for the user's cart: a POST with the session token.
 */
class LoadPaymentPageTask extends AsyncTask<String, Void, String> {
    final PaymentWebFragment fragment;
    private final Activity activity;

    LoadPaymentPageTask(PaymentWebFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        fragment.showProgress();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            return "_token=" + URLEncoder.encode(AppUtils.getToken(activity).trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 encoding fails, the body is empty and the page is posted with no token.
            return "";
        }
    }

    @Override
    protected void onPostExecute(String postData) {
        // The fragment may have been detached while the task ran; if so, nothing is posted.
        if (!fragment.isAdded()) return;
        String url = activity.getString(R.string.url_api_root_new) + activity.getString(R.string.url_payment_page);
        fragment.webView.postUrl(url, PaymentWebFragment.toBytes(postData, "UTF-8"));
    }
}
