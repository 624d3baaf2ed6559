/*
 * Subclasses supply only newFragment. On first creation, onCreate calls it with an empty bundle,
 * sets the filled bundle as the fragment's arguments and adds the fragment to the container. On
 * recreation the FragmentManager restores the fragment itself, so newFragment is not called again.
 */
package com.miletra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.miletra.R;

/**
 * A screen that hosts one fragment under a toolbar with Up; the fragment gets the arguments that
 * newFragment fills.
 */
abstract class FragmentHostActivity extends ActionBarActivity {

    abstract Fragment newFragment(Bundle arguments);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // Skipping this on restore avoids adding a second fragment on top of the one the
        // FragmentManager brings back.
        if (savedInstanceState == null) {
            final Bundle arguments = new Bundle();
            Fragment fragment = newFragment(arguments);
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is optional in the layout; without one, the Up call below relies on the
        // theme supplying an action bar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /** Permissions are asked for on the activity; the fragment that asked gets the answer. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to whatever fragment currently sits in the container, which onCreate has added
        // or the FragmentManager has restored.
        getSupportFragmentManager().findFragmentById(R.id.container)
                .onRequestPermissionsResult(requestCode, permissions, grantResults);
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
