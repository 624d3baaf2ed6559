package com.miletra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.miletra.fragment.ProductOptionFragment;

/**
 * The options of a product that the option dialog cannot take, before it goes to the cart.
 */
public class ProductOptionsActivity extends FragmentHostActivity {
    public static final String EXTRA_PRODUCT_ID = "product_id";
    public static final String EXTRA_PRODUCT_NAME = "product_name";
    public static final String EXTRA_BUNDLE = "bundle";
    public static final String EXTRA_OPTIONS = "options";
    /** The list of other options sits under the same key in the bundle as the bundle in the arguments. */
    public static final String EXTRA_PRODUCT_OPTIONS = EXTRA_OPTIONS;
    public static final String EXTRA_SELECT_OPTIONS = "select_options";
    public static final String EXTRA_RADIO_OPTION = "radio_option";
    /**
     * Same key as EXTRA_RADIO_OPTION, so both read and write one entry.
     */
    public static final String EXTRA_RADIO_OPTIONS = EXTRA_RADIO_OPTION;

    @Override
    Fragment newFragment(Bundle arguments) {
        final Intent intent = getIntent();
        arguments.putString(EXTRA_PRODUCT_ID, intent.getStringExtra(EXTRA_PRODUCT_ID));
        arguments.putString(EXTRA_PRODUCT_NAME, intent.getStringExtra(EXTRA_PRODUCT_NAME));
        // The intent's bundle is stored under "options", not under "bundle".
        arguments.putBundle(EXTRA_OPTIONS, intent.getBundleExtra(EXTRA_BUNDLE));
        return new ProductOptionFragment();
    }
}
