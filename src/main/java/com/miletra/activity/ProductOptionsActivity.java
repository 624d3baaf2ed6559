package com.miletra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.miletra.R;
import com.miletra.fragment.ProductOptionFragment;

/**
 * The options of a product that the option dialog cannot take, before it goes to the cart.
 */
public class ProductOptionsActivity extends ActionBarActivity {
    public static final String EXTRA_PRODUCT_ID = "product_id";
    public static final String EXTRA_PRODUCT_NAME = "product_name";
    public static final String EXTRA_BUNDLE = "bundle";
    public static final String EXTRA_OPTIONS = "options";
    public static final String EXTRA_PRODUCT_OPTIONS = "product_options";
    public static final String EXTRA_SELECT_OPTIONS = "select_options";
    public static final String EXTRA_RADIO_OPTION = "radio_option";
    public static final String EXTRA_RADIO_OPTIONS = "radio_options";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        final Intent intent = getIntent();
        if (savedInstanceState == null) {
            ProductOptionFragment fragment = new ProductOptionFragment();
            final Bundle arguments = new Bundle();
            arguments.putString(EXTRA_PRODUCT_ID, intent.getStringExtra(EXTRA_PRODUCT_ID));
            arguments.putString(EXTRA_PRODUCT_NAME, intent.getStringExtra(EXTRA_PRODUCT_NAME));
            arguments.putBundle(EXTRA_OPTIONS, intent.getBundleExtra(EXTRA_BUNDLE));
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
