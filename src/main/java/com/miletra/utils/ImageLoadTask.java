/*
 * Downloads one image URL and decodes it off the main thread. Back on the main thread, it stores
 * the image in the given cache under that URL and shows it in the view, which may be an
 * ImageSwitcher or an ImageView.
 */
package com.miletra.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image, puts it in the cache under its URL and shows it in the view (an ImageView
 * or an ImageSwitcher).
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
    private final View view;
    private final LruCache<String, Bitmap> cache;
    /**
     * Set in doInBackground and read in onPostExecute as the cache key.
     */
    private String url;

    public ImageLoadTask(View view, LruCache<String, Bitmap> cache) {
        this.view = view;
        this.cache = cache;
    }

    public ImageLoadTask(View view, LruCache<String, Bitmap> cache, Object flag) {
        this(view, cache);
    }

    public ImageLoadTask(boolean flag, View view, LruCache<String, Bitmap> cache) {
        this(view, cache);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        url = params[0];
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = con.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // On null nothing is cached, and the view keeps what it already shows.
        if (bitmap == null) {
            return;
        }
        if (cache != null) {
            // With a null cache, caching is skipped but the image is still shown.
            cache.put(url, bitmap);
        }
        if (view instanceof ImageSwitcher) {
            ((ImageSwitcher) view).setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
    }
}
