/*
 * Displays a web page inside the app. The title and URL come from the starting intent's extras.
 * The page layout is inflated into the container, and its WebView loads the URL. Up in the toolbar
 * acts as Back.
 */
package com.miletra.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miletra.R;

/**
 * Shows the page at "CONTENT_URL" under the title "ACTIVITY_TITLE".
 */
public class ContentDisplayActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_display);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getCharSequenceExtra("ACTIVITY_TITLE"));
        getLayoutInflater().inflate(R.layout.fragment_content_display, (ViewGroup) findViewById(R.id.container));
        WebView webView = (WebView) findViewById(R.id.content_webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("CONTENT_URL"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
