/*
 * Adds the search fragment to the container only on first creation, since a restored activity gets
 * it back from the FragmentManager. It then uses the layout's toolbar as its action bar; unlike
 * the shared host screens, it enables no Up button.
 */
package com.miletra.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import com.miletra.R;
import com.miletra.fragment.SearchFragment;

/**
 * Hosts the product search.
 */
public class SearchActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new SearchFragment())
                    .commit();
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }
}
