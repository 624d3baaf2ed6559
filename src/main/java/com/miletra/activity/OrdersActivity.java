/*
 * Hosts the orders fragment in the shared toolbar screen, with an empty arguments bundle.
 */
package com.miletra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.miletra.fragment.OrdersFragment;

/**
 * The user's orders.
 */
public class OrdersActivity extends FragmentHostActivity {

    @Override
    Fragment newFragment(Bundle arguments) {
        return new OrdersFragment();
    }
}
