package com.miletra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.miletra.R;
import com.miletra.fragment.ShippingMethodFragment;

/**
 * Picks the shipping method of a cart product.
 */
public class ShippingMethodActivity extends ActionBarActivity {
    public static final String EXTRA_OPTIONS = "options";
    public static final String EXTRA_PRODUCT_KEY = "product_key";
    public static final String EXTRA_PRODUCT_NAME = "product_name";
    public static final String EXTRA_CURRENCY_SYMBOL = "currency_symbol";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        final Intent intent = getIntent();
        if (savedInstanceState == null) {
            ShippingMethodFragment fragment = new ShippingMethodFragment();
            final Bundle arguments = new Bundle();
            for (String key : new String[]{EXTRA_OPTIONS, EXTRA_PRODUCT_KEY, EXTRA_PRODUCT_NAME, EXTRA_CURRENCY_SYMBOL}) {
                arguments.putString(key, intent.getStringExtra(key));
            }
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
