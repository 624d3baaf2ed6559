/*
 * Hosts the order-detail fragment. It copies whichever of the order id and child order id extras
 * are present into its arguments under the same keys; either, both or neither may be passed.
 */
package com.miletra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.miletra.fragment.OrderDetailFragment;

/**
 * An order's details: a child order, or the parent order of a multi-shop order.
 */
public class OrderDetailActivity extends FragmentHostActivity {
    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_CHILD_ORDER_ID = "child_order_id";

    @Override
    Fragment newFragment(Bundle arguments) {
        final Intent intent = getIntent();
        // Checking hasExtra first keeps absent keys out of the bundle instead of storing them as
        // null.
        if (intent.hasExtra(EXTRA_ORDER_ID)) {
            arguments.putString(EXTRA_ORDER_ID, intent.getStringExtra(EXTRA_ORDER_ID));
        }
        if (intent.hasExtra(EXTRA_CHILD_ORDER_ID)) {
            arguments.putString(EXTRA_CHILD_ORDER_ID, intent.getStringExtra(EXTRA_CHILD_ORDER_ID));
        }
        return new OrderDetailFragment();
    }
}
