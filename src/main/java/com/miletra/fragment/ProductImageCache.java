package com.miletra.fragment;

/**
 * Sized in bytes: sizeOf counts each bitmap's bytes.
 */
class ProductImageCache extends android.support.v4.util.LruCache {

    final ProductDetailsFragment fragment;

    ProductImageCache(ProductDetailsFragment fg, int i)
    {
        super(i);
        fragment = fg;
    }

    /** A bitmap counts by its bytes, as the size given is a byte budget. */
    @Override
    protected int sizeOf(Object key, Object bitmap) {
        return ((android.graphics.Bitmap) bitmap).getByteCount();
    }
}
