/*
 * Hosts an address form fragment that creates or edits an address, with the mode chosen by the
 * launching intent. On first creation it copies the intent's string extras into the fragment's
 * argument bundle as ints or strings, sets the toolbar title, and adds the fragment to the
 * container. On re-creation the fragment that was restored is kept.
 */
package com.miletra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.miletra.R;
import com.miletra.fragment.AddressFormFragment;

public class AddressFormActivity extends ActionBarActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_form);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The fragment is added only on first creation, because after a restart the fragment
        // manager restores the earlier fragment and adding again would stack a second one.
        if (savedInstanceState == null) {
            final Intent intent = getIntent();
            final AddressFormFragment fragment = new AddressFormFragment();
            final Bundle arguments = new Bundle();
            // The caller must send "address_id" as a decimal string, since Integer.parseInt throws
            // if it is absent or not numeric; for example, "12" becomes 12.
            arguments.putInt("address_id", Integer.parseInt(intent.getStringExtra("address_id")));
            // The presence of "address_data" alone selects edit mode, and its string is passed
            // through unchanged for the fragment to fill the form.
            if(intent.hasExtra("address_data")){
                getSupportActionBar().setTitle("Edit Address");
                arguments.putString("address_data", intent.getStringExtra("address_data"));
            }else{
                getSupportActionBar().setTitle("Create Address");
            }
            // "adding_for_cart" is parsed the same way and defaults to 0 when absent, so the
            // fragment always finds the key.
            if(intent.hasExtra("adding_for_cart")){
                arguments.putInt("adding_for_cart", Integer.parseInt(intent.getStringExtra("adding_for_cart")));
            }else
                arguments.putInt("adding_for_cart", 0);

            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean val = false;
        int id = item.getItemId();
        // Up behaves like Back and pops this screen rather than navigating to a parent.
        if (id == android.R.id.home) {
            super.onBackPressed();
            val = true;
        }else{
            val =  super.onOptionsItemSelected(item);
        }
        return val;
    }
}
