/*
 * Fetches the home screen sections for MainGridFragment in the background, then either fills the
 * grid or shows the fragment's error layout. onPreExecute hides the error layout and shows
 * progress, and doInBackground posts an empty form to the home products endpoint. onPostExecute
 * checks the reply, updates the app-wide cart and favorite counts and calls owner.loadSections. On
 * error, the retry button is rewired either to the login redirect or to a fresh load.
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

import org.json.JSONException;
import org.json.JSONObject;

class LoadProductsTask extends AsyncTask<Void, Integer, String> {
	final MainGridFragment owner;
	private Activity activity;

	public LoadProductsTask(MainGridFragment owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	protected String fetchProducts(Void... inputs) {
		String content = "";
		try {
			// The URL is the API root string followed by the home products path, both taken from
			// resources.
			String url = activity.getString(R.string.url_api_root_new) + activity.getString(R.string.url_home_products);
			content = ApiClient.postWithParams(activity, url, new HashMap<String, String>());
		} catch (IOException e) {
			content = "";
			e.printStackTrace();
		}
		return content;
	}

	protected void handleProducts(String result) {
		// Nothing is touched once the fragment is detached, since its views and activity are gone.
		if (!owner.isAdded()) return;
		owner.hideProgress(owner.progressWheel);
		try {
			if (AppUtils.checkResponseJson(activity, result)) {
				JSONObject json = new JSONObject(result);
				int status = json.optInt("status");
				String message = "";
				// A status of 0 or -1 is treated as a session problem: the server's msg is shown
				// and retry becomes a route back to login.
				if (status == 0 || status == -1) {
					owner.noConnectionLayout.setVisibility(View.VISIBLE);
					message = json.getString("msg");
					owner.errorText.setText(message);
					owner.retryButton.setText(owner.getString(R.string.caption_take_to_login_again));
					owner.retryButton.setOnClickListener(new HomeLoginRedirectListener(this));
				} else {
					Yocart yc = (Yocart) owner.getActivity().getApplication();
					yc.setCartCount(json.optInt("cart_count"));
					yc.setFavoriteCount(json.optInt("fav_count"));
					// favCount is matched to the app-wide count so onResume does not fetch again
					// just after this load.
					owner.favCount = json.optInt("fav_count");
					owner.updateCounters();
					owner.productsArray = json.getJSONArray("data");
					if (owner.productsArray == null) {
						AppUtils.showToast(activity, "Could not Get Product List.");
					} else {
						owner.loadSections();
					}
				}
			} else {
				owner.noConnectionLayout.setVisibility(View.VISIBLE);
				Log.e(owner.TAG, "isNetworkConnected: " + AppUtils.isNetworkAvailable(activity) + "" +
						" isInternetAvailable: " + AppUtils.isHostReachable());
				// The server error text replaces the layout's own text only when the device is
				// online and the host answers.
				if (AppUtils.isNetworkAvailable(activity) && AppUtils.isHostReachable()) {
					owner.errorText.setText(owner.getString(R.string.server_error));
				}
				// Each retry builds a new task, since an AsyncTask can be executed only once.
				owner.retryButton.setOnClickListener(new RetryLoadListener(this));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String doInBackground(Void... inputs) {
		return fetchProducts(inputs);
	}

	@Override
	protected void onCancelled() {
		// Cancellation skips onPostExecute, so the wheel is hidden here instead.
		owner.hideProgress(owner.progressWheel);
	}

	@Override
	protected void onPostExecute(String result) {
		handleProducts(result);
	}

	@Override
	protected void onPreExecute() {
		owner.setProgress(40);
		owner.noConnectionLayout.setVisibility(View.GONE);
		owner.showProgress(owner.progressWheel);
	}
}
