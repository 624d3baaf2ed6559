/*
 * Handles a tap on a row's favourite icon. It checks the network connection and the login state,
 * then posts the product id and the new favourite value through ProductDetailsFavoriteTask,
 * passing the row's product so the list path is used.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.view.View;

import com.miletra.R;
import com.miletra.utils.AppUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class ProductListFavoriteClickListener implements View.OnClickListener {

	final ProductListAdapter adapter;
	final JSONObject product;
	final int favorite;

	ProductListFavoriteClickListener(ProductListAdapter adapter,
			JSONObject product, int favorite) {
		this.adapter = adapter;
		this.product = product;
		this.favorite = favorite;
	}

	@Override
	public void onClick(View view) {
		// The adapter's context is cast to Activity, so the adapter must have been built with an
		// Activity context.
		if (AppUtils.checkNetworkConnection((Activity) adapter.context)) {
			if (!AppUtils.isLoggedIn(adapter.context)) {
				AppUtils.showToast(adapter.context,
						"You must login first");
				return;
			}
			try {
				String url = adapter.context.getString(R.string.url_api_root_new) + adapter.context.getString(R.string.url_favorite_product);
				HashMap<String, String> params = new HashMap<>();
				// getInt throws if product_id is missing or not numeric. The catch below then
				// drops the tap without any message.
				params.put("product_id", String.valueOf(product.getInt("product_id")));
				params.put("favorite", String.valueOf(favorite));

				new ProductDetailsFavoriteTask(
						adapter.fragment,
						(Activity) adapter.context, params, favorite,
						product)
				.execute(url);

			} catch (JSONException e) {
			}
		}
	}
}
