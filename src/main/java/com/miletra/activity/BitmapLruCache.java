package com.miletra.activity;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {
    final BaseDrawerActivity activity;

    /**
     * maxSize is the byte budget, as sizeOf counts each bitmap's bytes.
     */
    BitmapLruCache(BaseDrawerActivity activity, int maxSize) {
        super(maxSize);
        this.activity = activity;
    }

    /** A bitmap counts by its bytes, as the size given is a byte budget. */
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
