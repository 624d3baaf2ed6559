/*
 * On click, opens ProductsActivity for the fragment's store, passing its shop id, its name as the
 * title and the fixed list type "3". shopId and shopName are read at click time, so they hold
 * whatever onCreateView took from the arguments.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.ProductsActivity;

class ProductsClickListener implements View.OnClickListener {
    final StoreFragment fragment;

    ProductsClickListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent productsIntent = new Intent(fragment.getActivity(), ProductsActivity.class);
        productsIntent.putExtra("product_list_type", "3");
        productsIntent.putExtra("title", fragment.shopName);
        productsIntent.putExtra("shop_id", fragment.shopId);
        fragment.startActivity(productsIntent);
    }
}
