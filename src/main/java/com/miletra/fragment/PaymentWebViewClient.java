/*
 * Keeps all navigation inside the fragment's WebView, shows progress while a page loads, and
 * checks each finished URL against the payment success and failure addresses to start the return
 * to the main screen.
 */
package com.miletra.fragment;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miletra.R;

class PaymentWebViewClient extends WebViewClient
{
    final PaymentWebFragment fragment;

    PaymentWebViewClient(PaymentWebFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Loading the URL here and returning true keeps every link inside this WebView.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        fragment.showProgress();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Once the fragment is detached, loading is stopped and the result check is skipped.
        if (!fragment.isAdded()) {
            if (fragment.webView != null) {
                fragment.webView.stopLoading();
            }
            Log.e("TAG", "onPageFinished: " + url + " isAdded : " + fragment.isAdded());
            return;
        }

        fragment.hideProgress();
        Log.e("TAG", "onPageFinished: " + url);
        // Both outcomes are handled alike, and the URL only has to contain the trimmed resource
        // string; paymentDone keeps a repeat load from starting a second timer.
        if (!fragment.paymentDone) {
            if (url.trim().contains(fragment.activity.getString(R.string.url_payment_success).trim())) {
                fragment.paymentDone = true;
                fragment.startRedirectTimer();
            } else if (url.trim().contains(fragment.activity.getString(R.string.url_payment_failed).trim())) {
                fragment.paymentDone = true;
                fragment.startRedirectTimer();
            }
        }
    }
}
