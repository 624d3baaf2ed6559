/*
 * Hosts the password-change fragment in the shared toolbar screen, adding nothing to the
 * fragment's arguments bundle.
 */
package com.miletra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.miletra.fragment.ChangePasswordFragment;

/**
 * Changes the user's password.
 */
public class ChangePasswordActivity extends FragmentHostActivity {

    @Override
    Fragment newFragment(Bundle arguments) {
        return new ChangePasswordFragment();
    }
}
