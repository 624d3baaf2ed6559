package com.miletra;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's web view keeps no POST; this one keeps the last, so a test can send it as the browser would.
 */
@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {
    String postedUrl;
    byte[] postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        // Each call replaces the previous URL and data, so a test can only check the last post.
        postedUrl = url;
        postedData = postData;
    }
}
