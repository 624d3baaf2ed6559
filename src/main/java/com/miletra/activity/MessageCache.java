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

}
