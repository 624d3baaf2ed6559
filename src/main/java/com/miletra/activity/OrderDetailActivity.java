package com.miletra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.miletra.R;
import com.miletra.fragment.OrderDetailFragment;

/**
 * An order's details: a child order, or the parent order of a multi-shop order.
 */
public class OrderDetailActivity extends ActionBarActivity {
    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_CHILD_ORDER_ID = "child_order_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        final Intent intent = getIntent();
        if (savedInstanceState == null) {
            OrderDetailFragment fragment = new OrderDetailFragment();
            final Bundle arguments = new Bundle();
            if (intent.hasExtra(EXTRA_ORDER_ID)) {
                arguments.putString(EXTRA_ORDER_ID, intent.getStringExtra(EXTRA_ORDER_ID));
            }
            if (intent.hasExtra(EXTRA_CHILD_ORDER_ID)) {
                arguments.putString(EXTRA_CHILD_ORDER_ID, intent.getStringExtra(EXTRA_CHILD_ORDER_ID));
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
