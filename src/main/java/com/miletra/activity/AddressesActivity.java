/*
 * Shows the address list fragment, either for browsing or for choosing a shipping or billing
 * address, depending on the intent extras. The static selectMode flag can be set from outside this
 * class. While it is set, both Back and the toolbar Up button clear it, return RESULT_OK and close
 * the screen. Otherwise they fall back to normal back navigation.
 */
package com.miletra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.miletra.R;
import com.miletra.fragment.AddressesFragment;

public class AddressesActivity extends ActionBarActivity {

    private boolean selectShipping = false;
    private boolean selectBilling = false;
    /**
     * This field is static, so one value is shared by all instances and outlives this activity;
     * both exit paths reset it to false before finishing.
     */
    public static boolean selectMode = false;

    @Override
    public void onBackPressed() {
        if(selectMode){
            selectMode = false;
            // RESULT_OK is returned without a data intent, so the caller learns only that
            // selection mode has ended.
            setResult(RESULT_OK);
            finish();
        }else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresses);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            final Intent intent = getIntent();
            final AddressesFragment fragment = new AddressesFragment();
            final Bundle arguments = new Bundle();
            if(intent.hasExtra("select_address")){
                // "select_address" arrives as a decimal string and is parsed to an int; without it
                // the fragment gets 0.
                arguments.putInt("select_address", Integer.parseInt(intent.getStringExtra("select_address")));
                selectShipping = true;
                getSupportActionBar().setTitle("Select Shipping Address");
            }else{
                arguments.putInt("select_address", 0);
                getSupportActionBar().setTitle("Addresses");
            }
            // This check runs after the shipping branch, so when both extras are present the
            // billing title wins.
            if(intent.hasExtra("select_address_billing")){
                selectBilling = true;
                getSupportActionBar().setTitle("Select Billing Address");
                // The value is read as a boolean extra with a default of false, even though
                // presence was checked with hasExtra.
                arguments.putBoolean("select_address_billing", getIntent().getBooleanExtra("select_address_billing", false));
            }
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
        if (id == android.R.id.home) {
            // Up ends selection mode the same way as onBackPressed, so both exits leave selectMode
            // false.
            if(selectMode){
                selectMode = false;
                setResult(RESULT_OK);
                finish();
            }else
                super.onBackPressed();
            val = true;
        }else{
            val =  super.onOptionsItemSelected(item);
        }
        return val;
    }
}
