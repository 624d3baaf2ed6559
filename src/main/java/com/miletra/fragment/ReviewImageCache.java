package com.miletra.fragment;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Bitmap cache tied to a reviews fragment; sizeOf counts bytes.
 */
class ReviewImageCache extends LruCache<String, Bitmap> {
    final ReviewsFragment fragment;

    ReviewImageCache(final ReviewsFragment fragment, int cacheSize) {
        super(cacheSize);
        this.fragment = fragment;
    }

    /** A bitmap counts by its bytes, as the size given is a byte budget. */
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
