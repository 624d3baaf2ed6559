package com.miletra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.miletra.R;
import com.miletra.fragment.ProductsGridFragment;

/**
 * A product list: a category's, the favourites, a keyword search or a shop's products. The callers' String extras become the list's int arguments.
 */
public class ProductsActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        final Intent intent = getIntent();
        if (savedInstanceState == null) {
            ProductsGridFragment fragment = new ProductsGridFragment();
            final Bundle arguments = new Bundle();
            if (intent.hasExtra("title")) {
                setTitle(intent.getStringExtra("title"));
            }
            for (String key : new String[]{"product_list_type", "category_id", "shop_id"}) {
                if (intent.hasExtra(key)) {
                    arguments.putInt(key, Integer.parseInt(intent.getStringExtra(key)));
                }
            }
            arguments.putString("search_query", intent.getStringExtra("search_query"));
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
