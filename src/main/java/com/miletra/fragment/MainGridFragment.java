/*
 * Shows the home screen as a list of sections, some holding shops and others products.
 * onCreateView finds the views, takes the bitmap cache from the retained fragment (creating it
 * when absent) and starts LoadProductsTask. That task fills productsArray and calls loadSections,
 * which builds the CategoryItems for HomeSectionAdapter. favCount mirrors the app-wide favorite
 * count, and onResume reloads when the two differ. AddFavoriteTask and LoadProductsTask write the
 * package-visible fields directly.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.miletra.R;
import com.miletra.adapter.HomeSectionAdapter;
import com.miletra.model.CategoryItem;
import com.miletra.utils.Yocart;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainGridFragment extends BaseFragment {
	public String TAG = "MainGridFragment";
	private static MainGridFragment instance;
	HomeSectionAdapter adapter;
	int favCount = 0;
	boolean firstResume;
	private LruCache<String, Bitmap> imageCache;
	private ListView listView;
	JSONArray productsArray = null;

	private Activity activity;
	ProgressWheel progressWheel;
	LinearLayout noConnectionLayout;
	TextView errorText;
	Button retryButton;
	private JSONArray shopsArray;

	/**
	 * Returns the fragment that most recently created its view, since onCreateView overwrites
	 * instance, or a new one if none exists.
	 */
	public static MainGridFragment getInstance() {
		if (instance == null) {
			instance = new MainGridFragment();
		}
		return instance;
	}

	/**
	 * An entry with a shops key becomes a shop section. Any other entry becomes a product section
	 * only when its products array is non-empty. Example: {shops}, {products: []}, {products: [p]}
	 * give two items. An entry with neither key makes getJSONArray throw, which stops the build.
	 */
	final void loadSections() throws JSONException {
		updateCounters();
		if (productsArray == null) return;
		ArrayList<CategoryItem> categoryItems = new ArrayList<CategoryItem>();

		for (int i = 0; i < productsArray.length(); i++) {
			JSONObject jObj = productsArray.getJSONObject(i);
			if (jObj.has("shops")) {
				CategoryItem item = new CategoryItem();
				item.setShops(jObj.getJSONArray("shops"));
				item.setShopSection(true);
				categoryItems.add(item);
			} else if (jObj.getJSONArray("products").length() > 0) {
				CategoryItem item = new CategoryItem();
				item.setSection(jObj);
				item.setShopSection(false);
				categoryItems.add(item);
			}
		}

		showProducts(categoryItems);
	}

	public void showProducts(ArrayList<CategoryItem> categoryItems) {
		// A new adapter is built on every load and shares the retained image cache.
		adapter = new HomeSectionAdapter(getActivity(), R.layout.grid_item_main, categoryItems, imageCache);
		listView.setAdapter(adapter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		instance = this;
		// Reset so the onResume that follows this view creation does not start a second load.
		firstResume = false;

		listView = (ListView) view.findViewById(R.id.list_main);

		progressWheel = (ProgressWheel) view.findViewById(R.id.progress);

		noConnectionLayout = (LinearLayout) view.findViewById(R.id.llNoconnection);

		retryButton = (Button) view.findViewById(R.id.btnTryAgain);

		errorText = (TextView) view.findViewById(R.id.tvErrorMessage);

		// find the retained fragment on activity restarts
		RetainFragment dataFragment = RetainFragment.getOrCreate(getFragmentManager());
		// Null the first time; after that the retained fragment hands back the same cache across
		// activity restarts.
		imageCache = dataFragment.imageCache;
		// create the cache object and keep it in the retained fragment
		if (imageCache == null) {
			// use 1/8th of the available memory for this memory cache.
			final int cacheSize = 1024 * 1024 * ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 8;

			// BitmapCache counts bitmaps by bytes and getMemoryClass is in megabytes, so a 64 MB
			// class gives 1024 * 1024 * 64 / 8 = 8388608 bytes.
			imageCache = new BitmapCache(this, cacheSize);
			dataFragment.imageCache = imageCache;
		}

		new LoadProductsTask(this, getActivity()).execute();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume only sets the flag, because onCreateView already started a load; later
		// resumes reload only if the app-wide favorite count has changed.
		if (firstResume) {
			Yocart yocart = (Yocart) getActivity().getApplication();
			if (favCount != yocart.getFavoriteCount()) {
				// Updated before the load so repeated resumes do not start more loads for the same
				// change.
				favCount = yocart.getFavoriteCount();
				new LoadProductsTask(this, getActivity()).execute();
				return;
			}
		} else {
			firstResume = true;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The reply arrays are stored as JSON text under these keys.
		if (productsArray != null) {
			outState.putString("productsJsonString", productsArray.toString());
		}

		if (shopsArray != null) {
			outState.putString("mShopsArrayString", shopsArray.toString());
		}

		super.onSaveInstanceState(outState);
	}
}
