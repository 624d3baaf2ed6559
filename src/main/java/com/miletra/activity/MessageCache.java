package com.miletra.activity;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Size-bounded cache for the reply screen; maxSize is passed straight to the base class.
 */
class MessageCache extends LruCache<String, Bitmap> {

    final MessageReplyActivity activity;

    MessageCache(MessageReplyActivity activity, int maxSize) {
        super(maxSize);
        this.activity = activity;
    }

    /** A bitmap counts by its bytes, as the size given is a byte budget. */
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
