/*
 * Hosts the shop fragment with the shop id and name as arguments under the same keys. It sets the
 * name as the screen title while building the fragment.
 */
package com.miletra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.miletra.fragment.StoreFragment;

/**
 * A shop's page.
 */
public class StoreActivity extends FragmentHostActivity {
    public static final String EXTRA_STORE_ID = "store_id";
    public static final String EXTRA_STORE_NAME = "store_name";

    @Override
    Fragment newFragment(Bundle arguments) {
        final Intent intent = getIntent();
        arguments.putString(EXTRA_STORE_ID, intent.getStringExtra(EXTRA_STORE_ID));
        arguments.putString(EXTRA_STORE_NAME, intent.getStringExtra(EXTRA_STORE_NAME));
        setTitle(intent.getStringExtra(EXTRA_STORE_NAME));
        return new StoreFragment();
    }
}
