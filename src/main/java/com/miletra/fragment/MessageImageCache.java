package com.miletra.fragment;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * LruCache for message images, sized by the byte count from MessageFragment.
 */
class MessageImageCache extends LruCache<String, Bitmap> {
    final MessageFragment owner;

    MessageImageCache(MessageFragment fragment, int cacheSize) {
        super(cacheSize);
        this.owner = fragment;
    }

    /** A bitmap counts by its bytes, as the size given is a byte budget. */
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
