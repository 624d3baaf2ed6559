/*
 * Hosts the profile-editing fragment, copying the "profile" string extra into the fragment's
 * arguments under the same key; a missing extra is stored as null.
 */
package com.miletra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.miletra.fragment.EditProfileFragment;

/**
 * Edits the user's profile.
 */
public class EditProfileActivity extends FragmentHostActivity {
    public static final String EXTRA_PROFILE = "profile";

    @Override
    Fragment newFragment(Bundle arguments) {
        final Intent intent = getIntent();
        arguments.putString(EXTRA_PROFILE, intent.getStringExtra(EXTRA_PROFILE));
        return new EditProfileFragment();
    }
}
