/*
 * Builds one list row per product JSON object, with name, store, price, a favourite toggle and an
 * image. Images come from the shared LruCache, or are fetched by ImageLoadTask on a cache miss.
 * setFavorite is the way back in from ProductDetailsFavoriteTask: it writes the new flag into the
 * product object and redraws the list.
 */
package com.miletra.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletra.R;
import com.miletra.utils.ImageLoadTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class ProductListAdapter extends ArrayAdapter<JSONObject> {

	final ProductDetailsFragment fragment;
	final Context context;
	private final ArrayList<JSONObject> items;
	private final int layoutId;
	/**
	 * Shared with the caller, so images loaded here are also seen by other holders of the same
	 * cache.
	 */
	private LruCache<String, Bitmap> imageCache;

	public ProductListAdapter(ProductDetailsFragment fragment,
			Context context, int layoutId,
			ArrayList<JSONObject> items, LruCache<String, Bitmap> imageCache) {
		super(context, layoutId, items);
		this.fragment = fragment;
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
		this.imageCache = imageCache;
	}

	public void setFavorite(JSONObject product, int favorite) {
		try {
			// The object is changed in place, so the items list sees the new flag without being
			// replaced.
			product.put("favorite", favorite);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is never reused.
		View row = inflater.inflate(layoutId, parent, false);
		TextView nameView = (TextView) row
				.findViewById(R.id.item_product_name);
		TextView storeView = (TextView) row
				.findViewById(R.id.item_product_store);
		TextView priceView = (TextView) row
				.findViewById(R.id.item_product_price);
		ImageView imageView = (ImageView) row
				.findViewById(R.id.item_product_image);
		ImageView imageViewFav = (ImageView) row
				.findViewById(R.id.item_product_favorite);

		JSONObject product = items.get(position);
		// Holds the opposite of the current flag: a favourite (1) gets a listener that sends 0,
		// and anything else gets one that sends 1.
		int newFavorite;
		try {
			nameView.setText(product.getString("product_name"));
			storeView.setText(product.getString("store_name"));
			priceView.setText(product.get("price_currency") + " " + product.getString("product_price")
			);
			if (1 == product.getInt("favorite")) {
				newFavorite = 0;
				imageViewFav.setImageDrawable(getContext().getResources().getDrawable(
						R.drawable.ic_action_favorite));
			} else {
				newFavorite = 1;
				imageViewFav.setImageDrawable(getContext().getResources().getDrawable(
						R.drawable.ic_action_favorite_outline));
			}
			imageViewFav.setOnClickListener(new ProductListFavoriteClickListener(
					this, product, newFavorite));

			String imageUrl = product.getString("product_image");
			Bitmap cachedImage = imageCache.get(imageUrl);
			if (cachedImage != null)
				imageView.setImageBitmap(cachedImage);
			else {
				// The image is cleared first so the row shows nothing until ImageLoadTask fills it
				// in.
				imageView.setImageDrawable(null);
				new ImageLoadTask(imageView, imageCache).execute(product.getString("product_image"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return row;
	}
}
