/*
 * Shows the messages fragment under a toolbar titled "Messages", reusing the order-details layout
 * for its container and toolbar.
 */
package com.miletra.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.miletra.R;
import com.miletra.fragment.MessageFragment;

public class MessageActivity extends ActionBarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with the order-details screen; only its container and toolbar ids
        // are used here.
        setContentView(R.layout.activity_order_details);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("Messages");
        // The fragment is added only on first creation, so a restored fragment is not duplicated.
        if (savedInstanceState == null) {
            MessageFragment fragment = new MessageFragment();

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = false;
        // Up pops this screen the same way as Back and reports the event as handled.
        if (id == android.R.id.home) {

            super.onBackPressed();
            result = true;

        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
