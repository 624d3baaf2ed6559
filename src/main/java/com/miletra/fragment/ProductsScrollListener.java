package com.miletra.fragment;

import com.miletra.utils.EndlessScrollListener;

/**
 * Requests the next page when the endless scroll base asks; the return value reports whether there
 * is no more data.
 */
class ProductsScrollListener extends EndlessScrollListener {
    final ProductsGridFragment fragment;

    ProductsScrollListener(final ProductsGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLoadMore(final int page, final int totalItemsCount) {
        // Favorites are not paged, so no request is made.
        if (fragment.productListType == 1) {
            return fragment.noMoreProducts;
        } else {
            if (!fragment.noMoreProducts && !fragment.isLoading) {
                // The page counter advances before the request, so a failed page stays skipped
                // unless retried through ProductsRetryClickListener, which reuses this page.
                fragment.page++;
                fragment.loadProducts(fragment.productListType, fragment.page, fragment.pageSize);
            }
            return fragment.noMoreProducts;
        }
    }
}
