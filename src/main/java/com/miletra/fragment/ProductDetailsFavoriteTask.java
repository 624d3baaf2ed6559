/*
 * Sends a favourite or unfavourite request for a product and updates the UI from the reply. The
 * constructor with a product is used from list rows: the reply goes to updateListFavorite, which
 * marks that product in sellerAdapter. The constructor without one leaves product null, so
 * updateDetailFavorite swaps the fragment's favourite icon and writes the flag into
 * fragment.product. Both paths copy fav_count into the Yocart application and refresh the
 * counters.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.miletra.R;
import com.miletra.utils.ApiClient;
import com.miletra.utils.AppUtils;
import com.miletra.utils.Yocart;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class ProductDetailsFavoriteTask extends AsyncTask<String, Void, String> {

	final ProductDetailsFragment fragment;
	private Activity activity;
	HashMap<String, String> params;
	/**
	 * The value being set: 1 adds the product to favourites and any other value removes it. It
	 * picks both the toast text and the icon shown.
	 */
	int favorite;
	/**
	 * Null for the detail screen; otherwise the row's JSON object, which setFavorite changes in
	 * place.
	 */
	JSONObject product;

	public ProductDetailsFavoriteTask(
			ProductDetailsFragment fragment, Activity activity,
			HashMap<String, String> params, int favorite) {
		this.fragment = fragment;
		this.activity = activity;
		this.params = params;
		this.favorite = favorite;
	}

	public ProductDetailsFavoriteTask(
			ProductDetailsFragment fragment, Activity activity,
			HashMap<String, String> params, int favorite,
			JSONObject product) {
		this.fragment = fragment;
		this.activity = activity;
		this.params = params;
		this.favorite = favorite;
		this.product = product;
	}

	/**
	 * The count, toast and row flag are updated only when sellerAdapter exists. Without it, a
	 * successful reply changes nothing on screen.
	 */
	private void updateListFavorite(JSONObject result) {
		if (1 == favorite) {
			if (fragment.sellerAdapter != null) {
				((Yocart) fragment.getActivity().getApplication())
						.setFavoriteCount(result.optInt("fav_count"));
				fragment.updateCounters();
				AppUtils.showToast(activity, "Added to favorites");
				fragment.sellerAdapter.setFavorite(product, favorite);
			}
		} else {
			if (fragment.sellerAdapter != null) {
				((Yocart) fragment.getActivity().getApplication())
						.setFavoriteCount(result.optInt("fav_count"));
				fragment.updateCounters();
				AppUtils.showToast(activity, "Removed from favorites");
				fragment.sellerAdapter.setFavorite(product, favorite);
			}
		}
	}

	/**
	 * Nothing happens when favoriteIcon is null. A JSONException from writing into
	 * fragment.product is only printed, after the icon and count have already changed.
	 */
	private void updateDetailFavorite(JSONObject result) {
		try {
			if (fragment.favoriteIcon != null) {
				if (1 == favorite) {
					fragment.favoriteIcon.setImageDrawable(activity
							.getResources().getDrawable(
									R.drawable.ic_action_favorite));
					((Yocart) fragment.getActivity().getApplication())
							.setFavoriteCount(result.optInt("fav_count"));
					fragment.updateCounters();
					fragment.product.put("favorite", favorite);
					AppUtils.showToast(activity, "Added to favorites");
				} else {
					fragment.favoriteIcon
							.setImageDrawable(activity
									.getResources()
									.getDrawable(
											R.drawable.ic_action_favorite_outline));
					((Yocart) fragment.getActivity().getApplication())
							.setFavoriteCount(result.optInt("fav_count"));
					fragment.updateCounters();
					fragment.product.put("favorite", favorite);
					AppUtils.showToast(activity, "Removed from favorites");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * params[0] is the endpoint URL. The form fields come from the map given to the constructor,
	 * not from the execute arguments.
	 */
	protected String fetchResponse(String... params) {
		String result = "";

		try {
			result = ApiClient.postWithParams(activity,
					params[0], this.params);
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.d("SilentCallRes", result);

		return result;
	}

	protected void handleResponse(String response) {
		if (!fragment.isAdded()) {
			Log.e("TAG",
					"Product Detail AddFavoriteTask onPostExecute isAdded: " + fragment.isAdded()
			);
			return;
		}
		fragment.hideProgress(fragment.progressWheel);
		try {
			JSONObject result = new JSONObject(response);
			// optBoolean gives false when status is missing, so such a reply is treated as a
			// failure.
			if (result.optBoolean("status")) {
				if (product != null)
					updateListFavorite(result);
				else
					updateDetailFavorite(result);
			} else {
				AppUtils.showToast(activity,
						"Something wrong, Please try again");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// No answer from the shop is a failure too.
			AppUtils.showToast(activity, "Something wrong, Please try again");
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return fetchResponse(params);
	}

	@Override
	protected void onPostExecute(String response) {
		handleResponse(response);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.showProgress(fragment.progressWheel);
	}
}
