package com.miletra.fragment;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * LRU bitmap cache limited by the size passed at construction.
 */
class OrderDetailBitmapCache extends LruCache<String, Bitmap> {

    /**
     * Held for the fragment that made the cache; nothing in this class reads it.
     */
    final OrderDetailFragment fragment;

    OrderDetailBitmapCache(OrderDetailFragment fragment, int cacheSize) {
        super(cacheSize);
        this.fragment = fragment;
    }

    /** A bitmap counts by its bytes, as the size given is a byte budget. */
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
