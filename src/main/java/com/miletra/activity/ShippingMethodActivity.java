/*
 * Hosts the shipping-method fragment, copying the options, product key, product name and currency
 * symbol string extras into its arguments under the same keys.
 */
package com.miletra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.miletra.fragment.ShippingMethodFragment;

/**
 * Picks the shipping method of a cart product.
 */
public class ShippingMethodActivity extends FragmentHostActivity {
    public static final String EXTRA_OPTIONS = "options";
    public static final String EXTRA_PRODUCT_KEY = "product_key";
    public static final String EXTRA_PRODUCT_NAME = "product_name";
    public static final String EXTRA_CURRENCY_SYMBOL = "currency_symbol";

    @Override
    Fragment newFragment(Bundle arguments) {
        final Intent intent = getIntent();
        // All four keys are copied without a presence check, so a missing extra becomes a null
        // entry rather than an absent key.
        for (String key : new String[]{EXTRA_OPTIONS, EXTRA_PRODUCT_KEY, EXTRA_PRODUCT_NAME, EXTRA_CURRENCY_SYMBOL}) {
            arguments.putString(key, intent.getStringExtra(key));
        }
        return new ShippingMethodFragment();
    }
}
