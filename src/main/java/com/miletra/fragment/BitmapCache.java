package com.miletra.fragment;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * LruCache of bitmaps keyed by string, sized by the number passed to the constructor.
 */
class BitmapCache extends LruCache<String, Bitmap> {
    final MainGridFragment owner;

    BitmapCache(MainGridFragment fragment, int maxSize) {
        super(maxSize);
        owner = fragment;
    }

    /** A bitmap counts by its bytes, as the size given is a byte budget. */
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
