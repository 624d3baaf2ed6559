/*
 * Lists the categories under a parent category named by the launching intent, or under parent 0
 * when no parent is given. The parent id and title come from string extras, and the id is handed
 * to the fragment as an int argument on first creation.
 */
package com.miletra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.miletra.R;
import com.miletra.fragment.CategoriesFragment;

public class CategoriesActivity extends ActionBarActivity {
    private int parentId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentId = 0;
        String title = getString(R.string.title_activity_categories);
        final Intent intent = getIntent();
        if (intent.hasExtra("parent_id")) {
            // "parent_id" must be a decimal string or parseInt throws. "parent_name" is read only
            // in this branch, so the title changes together with the id; for example, "7" and
            // "Shoes" give parent 7 titled Shoes.
            parentId = Integer.parseInt(intent.getStringExtra("parent_id"));
            title = intent.getStringExtra("parent_name");
        }
        setTitle(title);
        setContentView(R.layout.activity_categories);
        // Only the first creation adds the fragment; a restored instance keeps the one it had.
        if (savedInstanceState == null) {
            CategoriesFragment fragment = new CategoriesFragment();

            final Bundle arguments = new Bundle();
            arguments.putInt("parent_id", parentId);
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

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up goes back like Back, and the item then still goes on to the superclass.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
