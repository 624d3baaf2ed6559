package com.miletra.fragment;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Bitmap LRU cache keyed by image URL; the size limit comes from the fragment's memory
 * calculation.
 */
class ImageCache extends LruCache<String, Bitmap> {

    final MyAccountFragment fragment;

    ImageCache(MyAccountFragment myAccountFragment, int cacheSize) {
        super(cacheSize);
        this.fragment = myAccountFragment;
    }

    /** A bitmap counts by its bytes, as the size given is a byte budget. */
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
