package com.miletra.fragment;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * LruCache of bitmaps keyed by string, sized by the number passed to the constructor.
 */
class BitmapCache extends LruCache<String, Bitmap> {
    final MainGridFragment owner;

    BitmapCache(MainGridFragment paramMainGridFragment, int paramInt) {
        super(paramInt);
        owner = paramMainGridFragment;
    }
}
