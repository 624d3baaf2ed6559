/*
 * Loads one product's details on a background thread and fills the ProductDetailsFragment with
 * them. handleProductData stores the cart and favourite counts in the Yocart application, records
 * lastCartCount, keeps the data object as fragment.product and calls populateDetails. The progress
 * wheel is shown in onPreExecute and hidden when the task finishes or is cancelled.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.miletra.R;
import com.miletra.utils.ApiClient;
import com.miletra.utils.AppUtils;
import com.miletra.utils.Yocart;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class GetProductDataTask extends AsyncTask<String, Void, String> {

	final ProductDetailsFragment fragment;
	private Activity activity;

	public GetProductDataTask(ProductDetailsFragment fragment, Activity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	/**
	 * Execute a request get product's data
	 * @param params productId
	 * @return Response string
	 */
	protected String requestProductData(String... params) {
		String result = "";
		String url = activity.getString(R.string.url_api_root_new) + activity.getString(R.string.url_product_data);
		url += "/";
		// The caller must pass the product id as the first execute argument. It is appended as the
		// last path segment, and the request body is an empty form.
		url += params[0];

		try {
			result = ApiClient.postWithParams(activity, url,
					new HashMap<String, String>());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void handleProductData(String response) {
		if (!fragment.isAdded())
			return;
		fragment.hideProgress(fragment.progressWheel);

		// The root layout is made visible even when the response is rejected below, so the screen
		// never stays blank behind a finished request.
		fragment.rootLayout.setVisibility(View.VISIBLE);

		try {
			if (!AppUtils.checkResponseJson(activity, response))
				return;
			JSONObject result = new JSONObject(response);
			((Yocart) fragment.getActivity().getApplication())
					.setCartCount(result.optInt("cart_count"));
			((Yocart) fragment.getActivity().getApplication())
					.setFavoriteCount(result.optInt("fav_count"));
			// optInt returns 0 when cart_count is absent, so a reply without counts resets both
			// stored counts to 0.
			fragment.lastCartCount = result.optInt("cart_count");
			fragment.updateCounters();
			fragment.product = result.getJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If parsing fails before "data" is read, fragment.product keeps its earlier value. The
		// toast therefore appears only when no product was ever loaded.
		if (fragment.product == null) {
			AppUtils.showToast(activity,
					"Could not Get Product Data.");
			return;
		}
		try {
			fragment.populateDetails();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return requestProductData(params);
	}

	@Override
	protected void onCancelled() {
		fragment.hideProgress(fragment.progressWheel);
	}

	@Override
	protected void onPostExecute(String response) {
		handleProductData(response);
	}

	@Override
	protected void onPreExecute() {
		fragment.showProgress(fragment.progressWheel);
	}
}
