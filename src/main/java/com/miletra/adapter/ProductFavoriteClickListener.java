/*
 * Handles clicks on a product's favorite control. After checking the network and the login state,
 * it sends the product id and the favorite value to the favorite API through a FavoriteToggleTask.
 */
package com.miletra.adapter;

import android.app.Activity;
import android.view.View;

import com.miletra.R;
import com.miletra.fragment.FavoriteToggleTask;
import com.miletra.fragment.ProductsGridFragment;
import com.miletra.utils.AppUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class ProductFavoriteClickListener implements View.OnClickListener {

    final JSONObject product;
     /**
      * This value is fixed when the listener is built and sent as-is, so each listener always
      * sends the same value.
      */
     final int favorite;
     final ProductAdapter owner;

    ProductFavoriteClickListener(final ProductAdapter owner, final JSONObject product, final int favorite) {
        this.owner = owner;
        this.product = product;
        this.favorite = favorite;
    }

    @Override
    public void onClick(final View v) {
        // When the network check fails, nothing more happens here.
        if (AppUtils.checkNetworkConnection((Activity)owner.context)) {
            if (AppUtils.isLoggedIn(owner.context)) {
                try {
                    // The URL is the API root string plus the favorite path, both taken from
                    // resources.
                    final String url = owner.context.getString(R.string.url_api_root_new) + owner.context.getString(R.string.url_favorite_product);
                    final HashMap<String, String> paramList = new HashMap<>();
                    // Both values are sent as strings; for example, id 42 and favorite 1 become
                    // "42" and "1". If the product has no int "product_id", getInt throws and no
                    // request is sent.
                    paramList.put("product_id", String.valueOf(product.getInt("product_id")));
                    paramList.put("favorite", String.valueOf(favorite));
                    // The task receives the products grid fragment instance, the activity, the
                    // parameters, the favorite value and the product, and runs against the URL.
                    new FavoriteToggleTask(ProductsGridFragment.getInstance(),
                            (Activity)owner.context,
                            paramList,
                            favorite,
                            product).execute(url);
                } catch (JSONException e) {

                }
            } else {
                AppUtils.showToast(owner.context, "You must login first");
            }
        }
    }
}
