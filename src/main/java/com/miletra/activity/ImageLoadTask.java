/*
 * Downloads the profile picture from the URL passed to execute, using the activity's
 * downloadBitmap on the background thread. loadImage saves that URL so showImage, on the main
 * thread, can cache the bitmap under it and set it on userImage. A null result or a finishing
 * activity leaves both unchanged.
 */
package com.miletra.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Async Task to download the profile image of Authenticated user
 */
class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    String url;
    private Activity context;
    final BaseDrawerActivity drawerActivity;

    public ImageLoadTask(BaseDrawerActivity drawerActivity, Activity context) {
        this.drawerActivity = drawerActivity;
        this.context = context;
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showImage(result);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return loadImage(params);
    }

    protected Bitmap loadImage(String... params) {
        this.url = params[0];
        return drawerActivity.downloadBitmap(params[0]);
    }

    protected void showImage(Bitmap result) {
        if (!drawerActivity.isFinishing() && result != null) {
            if (drawerActivity.bitmapCache != null) {
                drawerActivity.bitmapCache.put(url, result);
            }
            drawerActivity.userImage.setImageBitmap(result);
        }
    }
}
