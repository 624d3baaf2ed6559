/*
 * Hosts the account fragment in the shared toolbar screen, with an empty arguments bundle.
 */
package com.miletra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.miletra.fragment.MyAccountFragment;

/**
 * The user's account.
 */
public class MyAccountActivity extends FragmentHostActivity {

    @Override
    Fragment newFragment(Bundle arguments) {
        return new MyAccountFragment();
    }
}
