package com.miletra.activity;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {
    final BaseDrawerActivity activity;

    /**
     * maxSize is the entry limit, because sizeOf keeps its default of 1 per entry.
     */
    BitmapLruCache(BaseDrawerActivity activity, int maxSize) {
        super(maxSize);
        this.activity = activity;
    }
}
