/*
 * Hosts a WebView for the payment flow. onCreateView builds the view, attaches
 * PaymentWebViewClient and starts LoadPaymentPageTask with the activity saved in onAttach. The
 * client toggles the progress wheel through showProgress and hideProgress. When it reaches a
 * success or failure page, it sets paymentDone and calls startRedirectTimer, which launches
 * MainRedirectTimerThread only while the fragment is attached.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.miletra.R;

import java.io.UnsupportedEncodingException;

public class PaymentWebFragment extends Fragment{
    WebView webView;
    RelativeLayout articleFrame;
    private ProgressWheel progressWheel;
    Activity activity;
    /**
     * Set by PaymentWebViewClient on the first success or failure page so that the redirect timer
     * starts only once.
     */
    boolean paymentDone=false;


    /**
     * Encodes data with the named charset and falls back to the platform default when the charset
     * is unsupported; "abc" with "US-ASCII" gives three bytes. Null data, or a null or empty
     * charset, throws IllegalArgumentException.
     */
    public static byte[] toBytes (final String data, final String charset) {
        if (data == null) {
            throw new IllegalArgumentException("data may not be null");
        }
        if (charset == null || charset.length() == 0) {
            throw new IllegalArgumentException("charset may not be null or empty");
        }
        byte[] toBytes = null;
        try {
            toBytes = data.getBytes(charset);
        }
        catch (UnsupportedEncodingException ex) {
            toBytes = data.getBytes();
        }

        return toBytes;
    }

    final void startRedirectTimer(){
        if(isAdded()){
            new MainRedirectTimerThread(this).start();
        }
    }

    public void showProgress()
    {
        // The wheel stays null until onCreateView assigns it, so the check keeps an early call
        // from failing.
        if(progressWheel!=null){
            progressWheel.setVisibility(View.VISIBLE);
        }

    }
    public void hideProgress()
    {
        if(progressWheel!=null){
            progressWheel.setVisibility(View.GONE);
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Saved for the task started in onCreateView and for the client, which reads the result
        // URL strings through it.
        this.activity = activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_content_display,container,false);
        webView = (WebView) view.findViewById(R.id.content_webview);
        articleFrame=(RelativeLayout)view.findViewById(R.id.content_article_frame);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebViewClient(new PaymentWebViewClient(this));
        // Started after the WebView client is set, so that page events reach PaymentWebViewClient.
        new LoadPaymentPageTask(this, activity).execute();


        return view;
    }

}
