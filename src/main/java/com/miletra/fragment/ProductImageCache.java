package com.miletra.fragment;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Sized in bytes: sizeOf counts each bitmap's bytes.
 */
class ProductImageCache extends LruCache<String, Bitmap> {

    final ProductDetailsFragment fragment;

    ProductImageCache(ProductDetailsFragment fragment, int maxSize)
    {
        super(maxSize);
        this.fragment = fragment;
    }

    /** A bitmap counts by its bytes, as the size given is a byte budget. */
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
