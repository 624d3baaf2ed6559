/*
 * Turns a tap on a grid or list item into the product details screen: the tapped item's toString
 * is sent as the "product_object" extra, and the screen is started from the activity given at
 * construction.
 */
package com.miletra.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.miletra.activity.ProductDetailsActivity;

/**
 * Opens the product page of the tapped grid item, a product's JSON.
 */
public class ProductClickListener implements AdapterView.OnItemClickListener {
    private final Activity activity;

    public ProductClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, ProductDetailsActivity.class);
        intent.putExtra("product_object", parent.getItemAtPosition(position).toString());
        activity.startActivity(intent);
    }
}
