/*
 * Hosts the product-details fragment, passing the "product_object" string extra through as an
 * argument of the same name; it is null when absent.
 */
package com.miletra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.miletra.fragment.ProductDetailsFragment;

/**
 * A product's page.
 */
public class ProductDetailsActivity extends FragmentHostActivity {

    @Override
    Fragment newFragment(Bundle arguments) {
        final Intent intent = getIntent();
        arguments.putString("product_object", intent.getStringExtra("product_object"));
        return new ProductDetailsFragment();
    }
}
