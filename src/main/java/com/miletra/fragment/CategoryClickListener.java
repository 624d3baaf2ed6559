/*
 * Opens the next screen when a category row is tapped: another category list if the category has
 * subcategories, otherwise its product list. The row's JSON supplies the id and name, which are
 * passed as string extras.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.miletra.activity.CategoriesActivity;
import com.miletra.activity.ProductsActivity;
import com.miletra.model.CategoryItem;

import org.json.JSONException;
import org.json.JSONObject;

class CategoryClickListener implements AdapterView.OnItemClickListener {
    final CategoriesFragment fragment;
    CategoryClickListener(CategoriesFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Rows are CategoryItems; the row's category JSON decides where the tap leads.
     */
    public void onItemClick(AdapterView<?> parentView, View clickedView, int position, long id) {
        try {
            // The item's data is either a CategoryItem, which is only logged, or the category's
            // JSONObject.
            Object obj = ((CategoryItem) parentView.getItemAtPosition(position)).getData();
            if (obj instanceof CategoryItem) {
                Log.e("TAG", "----setOnItemClickListener null----");
            } else {
                JSONObject category = (JSONObject) obj;
                // Only a value of exactly 1 counts as having subcategories; 0 or any other number
                // leads to products.
                boolean hasSubcategories = 1 == category.getInt("has_subcategories");
                if (hasSubcategories) {
                    Intent intent = new Intent(this.fragment.activity, CategoriesActivity.class);
                    // The id is sent as a string, so the receiving screen must read a string extra
                    // rather than an int.
                    intent.putExtra("parent_id", String.valueOf(category.getInt("category_id")));
                    intent.putExtra("parent_name", category.getString("category_name"));
                    this.fragment.startActivity(intent);
                } else {
                    Intent intent = new Intent(this.fragment.activity, ProductsActivity.class);
                    intent.putExtra("category_id", String.valueOf(category.getInt("category_id")));
                    intent.putExtra("title", category.getString("category_name"));
                    this.fragment.startActivity(intent);
                }
            }
        } catch (JSONException e) {
            // A missing key or a wrong type in the row JSON is only printed, and no screen opens.
            e.printStackTrace();
        }
    }
}
