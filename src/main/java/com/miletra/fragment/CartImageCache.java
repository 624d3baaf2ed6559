package com.miletra.fragment;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * LruCache of the cart's product images keyed by URL.
 */
class CartImageCache extends LruCache<String, Bitmap> {
    /**
     * Holds the fragment that made the cache; nothing in this class reads it.
     */
    final CartFragment owner;

    CartImageCache(CartFragment owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    /** A bitmap counts by its bytes, as the size given is a byte budget. */
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
