package com.miletra.fragment;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Bitmap cache tied to a products fragment; sizeOf counts bytes.
 */
class ProductsGridImageCache extends LruCache<String, Bitmap> {
    final ProductsGridFragment fragment;

    /**
     * cacheSize is a byte count, matching sizeOf.
     */
    ProductsGridImageCache(final ProductsGridFragment fragment, int cacheSize) {
        super(cacheSize);
        this.fragment = fragment;
    }

    /** A bitmap counts by its bytes, as the size given is a byte budget. */
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
