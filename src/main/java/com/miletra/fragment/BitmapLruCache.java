package com.miletra.fragment;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Bitmap cache that also holds the fragment that created it.
 */
class BitmapLruCache extends LruCache<String, Bitmap> {
    final CategoriesFragment fragment;
    BitmapLruCache(CategoriesFragment fragment, int maxSize) {
        super(maxSize);
        this.fragment = fragment;
    }

    /** A bitmap counts by its bytes, as the size given is a byte budget. */
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
