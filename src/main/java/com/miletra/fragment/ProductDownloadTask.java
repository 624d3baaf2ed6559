/*
 * Downloads one page of products for a ProductsGridFragment and writes the outcome straight into
 * the fragment's fields and views. execute takes the URL, and the POST params come from the
 * constructor. onPreExecute sets isLoading and shows progress. handleResult then clears isLoading,
 * checks the reply, updates the counters, leaves the page in productsArray and calls bindProducts.
 * A failed first page, or a status of 0 or -1, shows the no-connection layout with a retry or
 * login action.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.miletra.R;
import com.miletra.utils.ApiClient;
import com.miletra.utils.AppUtils;
import com.miletra.utils.Yocart;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class ProductDownloadTask extends AsyncTask<String, Void, String> {
	final ProductsGridFragment fragment;
	private   Activity activity;
	/**
	 * The initial empty map is replaced by the constructor's params, which are posted as given.
	 */
	private   HashMap<String, String> params = new HashMap<String, String>();

	public ProductDownloadTask(ProductsGridFragment fragment, Activity activity, HashMap<String, String> params) {
		this.fragment = fragment;
		this.activity = activity;
		this.params = params;
	}

	@Override
	protected void onPreExecute() {
		// isLoading stops the scroll listener from starting another page while this one runs.
		fragment.isLoading = true;
		fragment.noConnectionLayout.setVisibility(View.GONE);
		fragment.showProgress(fragment.progressWheel);
	}

	protected String fetch(String... url) {
		String requestUrl = url[0];
		String response = "";
		try {
			response = ApiClient.postWithParams(activity, requestUrl, params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Log.v(fragment.TAG, "ProductDownloadTask doInBackground--------- :: " + response);
		
		return response;
	}

	protected void handleResult(String result) {
		if (!fragment.isAdded()) return;

		fragment.hideProgress(fragment.progressWheel);
		fragment.isLoading = false;
		try {

			if (!AppUtils.checkResponseJson(activity, result)) {
				// Only a failed first page shows the error layout; a failed later page is dropped,
				// and the rows already shown stay.
				if (fragment.page == 1) {
					fragment.noConnectionLayout.setVisibility(View.VISIBLE);

					// The server_error text is set only when the network and host both look
					// reachable; otherwise the existing message text stays.
					if (AppUtils.isNetworkAvailable(activity) && AppUtils.isHostReachable()) {
						fragment.errorMessage.setText(fragment.getString(R.string.server_error));
					}

					fragment.tryAgainButton.setOnClickListener(new ProductsRetryClickListener(this));
				}
				return;
			}

			JSONObject jsonObject = new JSONObject(result);

			// optInt gives 0 when status is absent, so a reply without a status also takes the
			// login path.
			if (jsonObject.optInt("status") == 0 || jsonObject.optInt("status") == -1) {
				fragment.noConnectionLayout.setVisibility(View.VISIBLE);
				fragment.errorMessage.setText(jsonObject.getString("msg"));
				fragment.tryAgainButton.setText(fragment.getString(R.string.caption_take_to_login_again));
				fragment.tryAgainButton.setOnClickListener(new LoginClickListener(this));
				return;
			}

			((Yocart) fragment.getActivity().getApplication()).setCartCount(jsonObject.optInt("cart_count"));
			((Yocart) fragment.getActivity().getApplication()).setFavoriteCount(jsonObject.optInt("fav_count"));
			fragment.favoriteCount = jsonObject.optInt("fav_count");

			fragment.updateCounters();

			// Only an array below is a page to bind.
			fragment.productsArray = null;
			// getString throws when products is missing, and the catch below turns that into the
			// empty message.
			String products = jsonObject.getString("products");

			if (jsonObject.isNull("products")) fragment.showEmptyMessage();

			// JSONTokener parses the text only to learn its type; a string or number matches
			// neither branch and leaves productsArray null.
			Object json = new JSONTokener(products).nextValue();
			// An object instead of an array means no products.
			if (json instanceof JSONObject) {
				fragment.showEmptyMessage();
				Log.v(fragment.TAG, "products--------- :: " + products);
			} else if (json instanceof JSONArray) {
				fragment.productsArray = jsonObject.getJSONArray("products");
			}

		} catch (JSONException e) {
			fragment.showEmptyMessage();
			e.printStackTrace();
		}

		// An empty array still reaches bindProducts, which then appends nothing.
		if (fragment.productsArray != null) {
			if (fragment.productsArray.length() == 0) {
				fragment.showEmptyMessage();
			}
		}

		fragment.updateCounters();
		// Runs after every handled response, including empty ones; productsArray is the page just
		// received, or null.
		fragment.bindProducts();
	}

	@Override
	protected void onCancelled() {
		fragment.hideProgress(fragment.progressWheel);
	}

	@Override
	protected String doInBackground(String... params) {
		return fetch(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}
}
