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
}
