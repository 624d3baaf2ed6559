/*
 * Hosts the reviews fragment. It copies the product id and the shop id extras into its arguments
 * under the same keys, each only when present, so the fragment sees which one was given.
 */
package com.miletra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.miletra.fragment.ReviewsFragment;

/**
 * The reviews of a product or of a shop.
 */
public class ReviewActivity extends FragmentHostActivity {
    public static final String EXTRA_PRODUCT_ID = "product_id";
    public static final String EXTRA_STORE_ID = "store_id";

    @Override
    Fragment newFragment(Bundle arguments) {
        final Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_PRODUCT_ID)) {
            arguments.putString(EXTRA_PRODUCT_ID, intent.getStringExtra(EXTRA_PRODUCT_ID));
        }
        if (intent.hasExtra(EXTRA_STORE_ID)) {
            arguments.putString(EXTRA_STORE_ID, intent.getStringExtra(EXTRA_STORE_ID));
        }
        return new ReviewsFragment();
    }
}
