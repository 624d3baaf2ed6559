package com.miletra.fragment;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * LRU bitmap cache sized by the byte budget passed in; it also keeps a reference to its fragment.
 */
class ImageLruCache extends LruCache<String, Bitmap> {

    final StoreFragment fragment;

    ImageLruCache(StoreFragment fragment, int cacheSize) {
        super(cacheSize);
        this.fragment = fragment;
    }

    /** A bitmap counts by its bytes, as the size given is a byte budget. */
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
