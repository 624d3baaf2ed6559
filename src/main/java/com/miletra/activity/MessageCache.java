package com.miletra.activity;

/**
 * Size-bounded cache for the reply screen; maxSize is passed straight to the base class.
 */
class MessageCache extends android.support.v4.util.LruCache {

    final MessageReplyActivity activity;

    MessageCache(MessageReplyActivity activity, int maxSize) {
        super(maxSize);
        this.activity = activity;
    }

    /** A bitmap counts by its bytes, as the size given is a byte budget. */
    @Override
    protected int sizeOf(Object key, Object bitmap) {
        return ((android.graphics.Bitmap) bitmap).getByteCount();
    }
}
