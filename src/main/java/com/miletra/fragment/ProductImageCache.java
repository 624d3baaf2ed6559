package com.miletra.fragment;

/**
 * Sized in whatever units sizeOf returns; no override here, so each entry counts as 1.
 */
class ProductImageCache extends android.support.v4.util.LruCache {

    final ProductDetailsFragment fragment;

    ProductImageCache(ProductDetailsFragment fg, int i)
    {
        super(i);
        fragment = fg;
    }

}
