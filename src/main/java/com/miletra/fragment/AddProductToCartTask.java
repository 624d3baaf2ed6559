/*
 * Posts the shown product and its chosen option values to the add-to-cart API on a background
 * thread, then either opens CartActivity or refreshes the fragment's counters. onPreExecute shows
 * the fragment's progress wheel, doInBackground runs requestAddToCart, and onPostExecute or
 * onCancelled hides the wheel again. The task reads activity, productId, selectedRadio and
 * selectedOptions directly from the fragment, so these must be set before execute is called.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.miletra.R;
import com.miletra.activity.CartActivity;
import com.miletra.model.ProductOption;
import com.miletra.utils.ApiClient;
import com.miletra.utils.AppUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AddProductToCartTask extends AsyncTask<String, Void, String> {

	final ProductDetailsFragment fragment;

	AddProductToCartTask(ProductDetailsFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Execute a request to add a product to cart
	 * @return Response string
	 */
	protected String requestAddToCart(String... params) {
		String result = "";

		String url = fragment.activity.getString(R.string.url_api_root_new) + fragment.activity.getString(R.string.url_add_to_cart);
		// Form fields are keyed option[optionId] with the option value id as the value, so option
		// id 5 with value id 12 becomes option[5]=12. An entry in selectedOptions with the same
		// option id as selectedRadio is written later and replaces it.
		HashMap<String, String> data = new HashMap<>();
		data.put("product_id", String.valueOf(fragment.productId));

		if (fragment.selectedRadio != null && fragment.selectedRadio.getSelectedValue() != null) {
			data.put("option[" + fragment.selectedRadio.getOptionId() + "]",
					fragment.selectedRadio.getSelectedValue().getProductOptionValueId()
			);
		}
		if (fragment.selectedOptions != null && fragment.selectedOptions.size() > 0) {
			for (Map.Entry<String, ProductOption> pairs : fragment.selectedOptions.entrySet()) {
				Log.d("TAG", "key: " + pairs.getKey());
				ProductOption productOption = pairs.getValue();
				// Options with no selected value are left out of the request rather than sent
				// empty.
				if (productOption.getSelectedValue() != null) {
					data.put("option[" + productOption.getOptionId() + "]", productOption.getSelectedValue().getProductOptionValueId()
					);
				}
			}
		}

		for (int i = 0; i < data.size(); i++) {
			Log.e("TGA", "----------AddProductToCartTask data ---------------- : " + data.get(i));
		}

		// On IOException the trace is printed and the empty string is returned, which
		// handleCartResponse then hands to AppUtils.checkResponseJson.
		try {
			result = ApiClient.postWithParams(fragment.activity, url, data);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void handleCartResponse(String response) {
		// The fragment may have been detached while the request ran, so nothing here touches its
		// views or activity in that case.
		if (!fragment.isAdded())
			return;
		fragment.hideProgress(fragment.progressWheel);
		if (AppUtils.checkResponseJson(fragment.activity, response)) {
			try {
				JSONObject result = new JSONObject(response);
				// getInt throws if show_cart is missing or not a number. The catch below then
				// leaves the progress hidden and does nothing else.
				int isShowCart = result.getInt("show_cart");
				if (isShowCart == 1) {
					Intent i = new Intent(fragment.activity,
							CartActivity.class);
					fragment.activity.startActivity(i);
				} else {
					fragment.updateCounters();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return requestAddToCart(params);
	}

	@Override
	protected void onCancelled() {
		fragment.hideProgress(fragment.progressWheel);
	}

	@Override
	protected void onPostExecute(String response) {
		handleCartResponse(response);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.showProgress(fragment.progressWheel);
	}
}
