package com.miletra.utils;

import android.widget.ImageView;

import com.miletra.scrollgallery.GalleryMedia;

/**
 * Draws the picture at a URL into a gallery view.
 */
public class UrlGalleryImageLoader implements GalleryMedia.Loader {
    private final String url;

    public UrlGalleryImageLoader(String url) {
        this.url = url;
    }

    @Override
    public void loadInto(ImageView view) {
        // No cache is passed, so every call downloads the picture again.
        new ImageLoadTask(view, null).execute(url);
    }
}
