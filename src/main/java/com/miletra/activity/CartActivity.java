/*
 * Hosts the cart fragment in the shared toolbar screen, leaving its arguments bundle empty.
 */
package com.miletra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.miletra.fragment.CartFragment;

/**
 * The cart.
 */
public class CartActivity extends FragmentHostActivity {

    @Override
    Fragment newFragment(Bundle arguments) {
        return new CartFragment();
    }
}
