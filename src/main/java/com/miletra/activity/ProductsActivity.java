package com.miletra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.miletra.fragment.ProductsGridFragment;

/**
 * A product list: a category's, the favourites, a keyword search or a shop's products. The callers' String extras become the list's int arguments.
 */
public class ProductsActivity extends FragmentHostActivity {

    @Override
    Fragment newFragment(Bundle arguments) {
        final Intent intent = getIntent();
        if (intent.hasExtra("title")) {
            setTitle(intent.getStringExtra("title"));
        }
        for (String key : new String[]{"product_list_type", "category_id", "shop_id"}) {
            if (intent.hasExtra(key)) {
                // Integer.parseInt throws NumberFormatException when such an extra is null or not
                // a whole number.
                arguments.putInt(key, Integer.parseInt(intent.getStringExtra(key)));
            }
        }
        // Always put, as null when there is no query.
        arguments.putString("search_query", intent.getStringExtra("search_query"));
        return new ProductsGridFragment();
    }
}
