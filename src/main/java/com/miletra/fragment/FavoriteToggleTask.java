/*
 * Sends one request to add or remove a favorite in the background and applies the reply to a
 * ProductsGridFragment. The caller supplies the form params, the action code and the product, and
 * execute takes the request URL as its first argument. onPreExecute shows the fragment's progress
 * wheel, and doInBackground posts the params. onPostExecute hides the wheel, stores fav_count in
 * both the Yocart application object and the fragment, and then updates the adapter and shows a
 * toast.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.miletra.utils.ApiClient;
import com.miletra.utils.AppUtils;
import com.miletra.utils.Yocart;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class FavoriteToggleTask extends AsyncTask<String, Void, String> {
	final ProductsGridFragment fragment;
	private Activity activity;
	private HashMap<String, String> params;
	/**
	 * An action of 1 means add; any other value is handled as a remove.
	 */
	int action;
	JSONObject product;

	public FavoriteToggleTask(ProductsGridFragment fragment, Activity activity, HashMap<String, String> params, int action, JSONObject product) {
		this.fragment = fragment;
		this.activity = activity;
		this.params = params;
		this.action = action;
		this.product = product;
	}

	protected String fetch(String... url) {
		// An IOException leaves the response empty, which JSONObject rejects, so the catch below
		// shows the retry toast.
		String response = "";
		try {
			response = ApiClient.postWithParams(activity, url[0], params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d("SilentCallRes", response);
		return response;
	}

	protected void handleResult(String result) {
		// When the fragment is detached, the reply is only logged and the progress wheel is left
		// as it is.
		if (!fragment.isAdded()) {
			Log.e("TAG", "AddFavoriteTask onPostExecute isAdded: " + fragment.isAdded());
		} else {

			fragment.hideProgress(fragment.progressWheel);
			try {
				JSONObject jsonObject = new JSONObject(result);

				// optBoolean yields false when status is missing or not a boolean, so such replies
				// count as failures.
				boolean status = jsonObject.optBoolean("status");
				if (status) {
					if (1 == action) {

						((Yocart) fragment.getActivity().getApplication()).setFavoriteCount(jsonObject.optInt("fav_count"));
						fragment.updateCounters();
						fragment.favoriteCount = jsonObject.optInt("fav_count");
						if (fragment.productAdapter != null) fragment.productAdapter.setFavorite(product, action);
						AppUtils.showToast(activity, "Added to favorites");

					} else {

						((Yocart) fragment.getActivity().getApplication()).setFavoriteCount(jsonObject.optInt("fav_count"));
						fragment.updateCounters();
						fragment.favoriteCount = jsonObject.optInt("fav_count");

						// In the favorites list (type 1) a removed product leaves the grid; e.g.
						// removing the only item brings the count to 0 and shows the empty
						// message.
						if (fragment.productListType == 1) {
							// Returning here also skips the removal toast when no adapter exists
							// yet.
							if (fragment.productAdapter == null) return;
							fragment.productAdapter.remove(product);
							if (fragment.productAdapter.getCount() == 0) {
								fragment.showEmptyMessage();
							}
							fragment.productAdapter.notifyDataSetChanged();
						} else {
							if (fragment.productAdapter != null) fragment.productAdapter.setFavorite(product, action);
						}
						AppUtils.showToast(activity, "Removed from favorites");
					}
				} else {
					AppUtils.showToast(activity, "Something wrong, Please try again");
				}

			} catch (Exception e) {
				e.printStackTrace();
				// No answer from the shop is a failure too.
				AppUtils.showToast(activity, "Something wrong, Please try again");
			}
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return fetch(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.showProgress(fragment.progressWheel);
	}
}
