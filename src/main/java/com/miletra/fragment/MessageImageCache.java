package com.miletra.fragment;

import android.support.v4.util.LruCache;

/**
 * Raw LruCache for message images, sized by the byte count from MessageFragment.
 */
class MessageImageCache extends LruCache {
    final MessageFragment owner;

    MessageImageCache(MessageFragment fragment, int cacheSize) {
        super(cacheSize);
        this.owner = fragment;
    }

    /** A bitmap counts by its bytes, as the size given is a byte budget. */
    @Override
    protected int sizeOf(Object key, Object bitmap) {
        return ((android.graphics.Bitmap) bitmap).getByteCount();
    }
}
