/*
 * Opens a payment web fragment on a portrait-locked screen, titled "Checkout" when the launching
 * intent sets the checkout flag. Leaving by Back or Up always finishes with RESULT_OK, so the
 * result code does not tell the caller how the page was left.
 */
package com.miletra.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.miletra.R;
import com.miletra.fragment.PaymentWebFragment;

public class BuyNowActivity extends AppCompatActivity {
    public static String TOKEN_EXTRA = "token";
    public static String PRODUCT_NAME_EXTRA = "product_name";
    /**
     * This is a boolean extra; when it is true the toolbar title becomes "Checkout", otherwise the
     * layout's default title stays.
     */
    public static String CHECKOUT_EXTRA = "checkout";
    private String pageTitle = null;

    @Override
    public void onBackPressed() {
        // Back does not call super, so it never pops fragments and always ends the activity.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_content_display);


        if (savedInstanceState == null) {
            PaymentWebFragment fragment = new PaymentWebFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent().getBooleanExtra(CHECKOUT_EXTRA, false)) {
            pageTitle = "Checkout";
            getSupportActionBar().setTitle(pageTitle);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // After finishing, the item still falls through to the superclass, whose return value is
        // used.
        if (id == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


}
