package com.miletra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.miletra.R;
import com.miletra.fragment.EditProfileFragment;

/**
 * Edits the user's profile.
 */
public class EditProfileActivity extends ActionBarActivity {
    public static final String EXTRA_PROFILE = "profile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        final Intent intent = getIntent();
        if (savedInstanceState == null) {
            EditProfileFragment fragment = new EditProfileFragment();
            final Bundle arguments = new Bundle();
            arguments.putString(EXTRA_PROFILE, intent.getStringExtra(EXTRA_PROFILE));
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
