package com.miletra.fragment;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Bitmap cache tied to a reviews fragment; no sizeOf is defined here, so it counts entries.
 */
class ReviewImageCache extends LruCache<String, Bitmap> {
    final ReviewsFragment fragment;

    ReviewImageCache(final ReviewsFragment fragment, int cacheSize) {
        super(cacheSize);
        this.fragment = fragment;
    }
}
