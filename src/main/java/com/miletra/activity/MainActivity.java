/*
 * Home screen: a drawer-based activity that shows the main grid fragment and offers a search
 * action in the toolbar menu. The fragment is added only on first creation.
 */
package com.miletra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.miletra.R;
import com.miletra.fragment.MainGridFragment;

public class MainActivity extends BaseDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            final MainGridFragment fragment = new MainGridFragment(); //default fragment

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }

        // The drawer is set up after setContentView, once the layout is in place.
        super.setupDrawer();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search opens SearchActivity, and every other item goes to the drawer base class.
        if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(this, SearchActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
