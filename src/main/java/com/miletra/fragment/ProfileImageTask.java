/*
 * Downloads a profile picture off the main thread through MyAccountFragment.downloadBitmap. If the
 * fragment is still attached, it then caches the bitmap under its URL and shows it in the
 * fragment's user image view.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

class ProfileImageTask extends AsyncTask<String, Void, Bitmap> {

    final MyAccountFragment fragment;
    private Activity activity;
    String url;

    public ProfileImageTask(MyAccountFragment myAccountFragment, Activity activity){
        this.fragment = myAccountFragment;
        this.activity = activity;
    }

    @Override
    protected Bitmap doInBackground(String... args) {
        return loadImage(args);
    }

    protected Bitmap loadImage(String[] args) {
        // Only the first argument is used; it is kept so that showImage can use it as the cache
        // key.
        url = args[0];
        return fragment.downloadBitmap(args[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showImage(bitmap);
    }

    protected void showImage(Bitmap bitmap) {
        // A failed download gives null, which leaves the current picture in place.
        if(fragment.isAdded() && bitmap != null){
            if(fragment.imageCache != null)
                fragment.imageCache.put(url, bitmap);
            fragment.userImage.setImageBitmap(bitmap);
        }

    }
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onCancelled() {

    }
}
