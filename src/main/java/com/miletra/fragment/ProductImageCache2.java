package com.miletra.fragment;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Bitmap cache tied to a products fragment; size is whatever unit LruCache's sizeOf uses, one per
 * entry by default.
 */
class ProductImageCache2 extends LruCache<String, Bitmap> {
    final ProductsGridFragment fragment;

    ProductImageCache2(final ProductsGridFragment fragment, int cacheSize) {
        super(cacheSize);
        this.fragment = fragment;
    }
}
