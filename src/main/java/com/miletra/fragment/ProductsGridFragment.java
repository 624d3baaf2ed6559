/*
 * Shows a paged grid of products whose source is chosen by product_list_type: category, favorites,
 * search, seller shop or brand. onCreateView reads the ids from the arguments, sets up a shared
 * bitmap cache and calls loadProducts for page 1. ProductDownloadTask fills productsArray and
 * calls back into bindProducts, which appends the page to products and creates or refreshes the
 * adapter. ProductsScrollListener advances page while isLoading and noMoreProducts allow it, and
 * onResume starts again from page 1 when the favorite count held by Yocart differs from
 * favoriteCount. The package-private fields are shared state that the task and the listeners read
 * and write directly.
 */
package com.miletra.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.miletra.R;
import com.miletra.adapter.ProductAdapter;
import com.miletra.utils.ProductClickListener;
import com.miletra.utils.Yocart;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsGridFragment extends BaseFragment {

	public  String TAG = "ProductsGridFragment";

	private   ArrayList<JSONObject> products = new ArrayList<JSONObject>();
	private   LruCache<String, Bitmap> imageCache;
	private   Activity activity;
	/**
	 * Holds the fragment whose view was created last, because onCreateView overwrites it;
	 * getInstance returns that one, or a new fragment that is not attached.
	 */
	private static ProductsGridFragment instance;

	private GridView productsGrid;
	
	private   int categoryId = 0;
	private   int shopId = 0;
	private   int brandId = 0;

	ProgressWheel progressWheel;
	TextView emptyText;
	LinearLayout noConnectionLayout;
	Button tryAgainButton;
	TextView errorMessage;

	int page = 1;
	/**
	 * Every paged request sends 40 as pagesize; favorites (type 1) send no paging params at all.
	 */
	int pageSize = 40;
	int productListType = 0;//0= category wise, 1 = favorite, 2 = search results
	/**
	 * resumedOnce makes onResume skip its first call, which follows the load already started in
	 * onCreateView; noMoreProducts is set by showEmptyMessage and stops scroll paging until
	 * onResume resets it.
	 */
	boolean resumedOnce, noMoreProducts = false, isLoading = false;
	int favoriteCount = 0;
	/**
	 * productsArray holds only the latest page received, while products gathers the rows of all
	 * pages.
	 */
	JSONArray productsArray = null;

	ProductAdapter productAdapter;

	public static ProductsGridFragment getInstance() {
		if (instance == null) {
			instance = new ProductsGridFragment();
		}
		return instance;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View v = inflater.inflate(R.layout.fragment_products, container, false);

		instance = this;
		// This is reset for each new view, so the first onResume after it does not reload.
		resumedOnce = false;
		emptyText = (TextView) v.findViewById(R.id.tvEmptyProducts);
		productsGrid = (GridView)v.findViewById(R.id.gridProducts);
		// The grid shows emptyText while it has no rows, and the text starts hidden until
		// showEmptyMessage shows it.
		productsGrid.setEmptyView(emptyText);
		emptyText.setVisibility(View.GONE);
		noConnectionLayout = (LinearLayout) v.findViewById(R.id.llNoconnection);
		tryAgainButton = (Button) v.findViewById(R.id.btnTryAgain);
		errorMessage = (TextView) v.findViewById(R.id.tvErrorMessage);
		progressWheel = (ProgressWheel)v.findViewById(R.id.progress);

		// Landscape gets 3 columns, and any other orientation gets 2.
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			productsGrid.setNumColumns(3);
		} else {
			productsGrid.setNumColumns(2);
		}

		//init image cache
		final RetainFragment retainFragment = RetainFragment.getOrCreate(getFragmentManager());
		// The cache lives in a retained fragment, so it survives activity recreation and is shared
		// with any other fragment that uses the same RetainFragment tag.
		imageCache = retainFragment.imageCache;
		if (imageCache == null) {
			final int memClass = ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			// The budget is an eighth of the app's memory class, counted in bytes; e.g. a memory
			// class of 64 gives 1024*1024*64/8 = 8,388,608 bytes.
			final int cacheSize = 1024 * 1024 * memClass / 8;
			imageCache = new ProductsGridImageCache(this, cacheSize);
			retainFragment.imageCache = imageCache;
		}

		// products starts empty for each new view, so bindProducts takes its create-adapter branch
		// on the first page.
		products = new ArrayList<JSONObject>();

		// The arguments must be set, since containsKey is called without a null check; any id that
		// is absent stays 0.
		final Bundle bundle = getArguments();

		if (bundle.containsKey("category_id")) {
			categoryId = bundle.getInt("category_id");
		}

		if (bundle.containsKey("shop_id")) {
			shopId = bundle.getInt("shop_id");
		}

		if (bundle.containsKey("brand_id")) {
			brandId = bundle.getInt("brand_id");
		}

		if (bundle.containsKey("product_list_type")) {
			productListType = bundle.getInt("product_list_type");
		}

		loadProducts(productListType, page, pageSize);

		productsGrid.setOnScrollListener(new ProductsScrollListener(this));
		return v;
	}



	/**
	 * Each case builds the URL from two string resources and starts a new ProductDownloadTask; a
	 * type outside 0 to 4 starts nothing and shows no progress.
	 */
	final void loadProducts(int productListType, int page, int pageSize) {

		HashMap<String, String> params = new HashMap<String, String>();
		String url = "";
		switch (productListType) {

		case 0:
			url = getActivity().getString(R.string.url_api_root_new) + getActivity().getString(R.string.url_category_products);
			params.put("page", String.valueOf(page));
			params.put("pagesize", String.valueOf(pageSize));
			params.put("category_id", String.valueOf(this.categoryId));
			Log.d(TAG, "categoryId: ----------- : " + this.categoryId);
			new ProductDownloadTask(this, activity, params).execute(url);
			break;

		// Favorites ignore page and pageSize and post an empty params map.
		case 1:
			// Favorites start at the progress mark 10.
			setProgress(10);
			url = getActivity().getString(R.string.url_api_root_new) + getActivity().getString(R.string.url_products_favorite);
			new ProductDownloadTask(this, activity, params).execute(url);
			break;

		case 2:
			url = activity.getString(R.string.url_api_root_new) + activity.getString(R.string.url_products_search);
			params.put("page", String.valueOf(page));
			params.put("pagesize", String.valueOf(pageSize));
			// search_query is read from the arguments on every call, so each page uses the same
			// keyword.
			params.put("keyword", getArguments().getString("search_query"));
			Log.d(TAG, "PRODUCT_LIST_TYPE_SEARCH: ----------- : " + url);
			new ProductDownloadTask(this, activity, params).execute(url);
			break;

		case 3:
			url = getActivity().getString(R.string.url_api_root_new) + getActivity().getString(R.string.url_seller_shop_products);
			params.put("page", String.valueOf(page));
			params.put("pagesize", String.valueOf(pageSize));
			params.put("shop_id", String.valueOf(this.shopId));
			Log.d(TAG, "shop_id: ----------- : " + this.shopId);
			new ProductDownloadTask(this, activity, params).execute(url);
			break;

		case 4:
			url = getActivity().getString(R.string.url_api_root_new) + getActivity().getString(R.string.url_brand_shop_products);
			params.put("page", String.valueOf(page));
			params.put("pagesize", String.valueOf(pageSize));
			params.put("brand_id", String.valueOf(this.brandId));
			Log.d(TAG, "brandId: ----------- : " + this.brandId);
			new ProductDownloadTask(this, activity, params).execute(url);
			break;
		}
	}

	final void bindProducts() {

		// A null productsArray, as after an error or an object reply, leaves the grid unchanged.
		if (productsArray != null) {
			// When products is not empty the adapter already exists, so the page is appended and
			// the grid is told to redraw; e.g. 40 rows plus a second page of 40 gives 80.
			if (products.size() > 0) {
				Log.e(TAG, "productsList before add ========= :: " + products.size());
				appendProducts();
				Log.e(TAG, "productsList after add ========= :: " + products.size());
				productAdapter.notifyDataSetChanged();
			} else {
				appendProducts();

				// The adapter's last constructor argument is true only for the favorites list.
				if(productListType == 1){
					productAdapter = new ProductAdapter(activity, R.layout.grid_item_product, products, imageCache, true);
				}else{
					productAdapter = new ProductAdapter(activity, R.layout.grid_item_product, products, imageCache, false);
				}
				productsGrid.setAdapter(productAdapter);
				productsGrid.setOnItemClickListener(new ProductClickListener(activity));
			}
		}
	}

	public void appendProducts() {
		try {
			// A JSONException stops the loop at the failing entry, and the entries already added
			// from this page stay.
			for (int i = 0; i < productsArray.length(); i++) {
				products.add(productsArray.getJSONObject(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void showEmptyMessage() {
		// Setting noMoreProducts here ends paging, so an empty page or an unparsable reply also
		// stops further scroll loads.
		noMoreProducts = true;
		if(productListType == 1){
			emptyText.setText("No Favorites found");
			emptyText.setVisibility(View.VISIBLE);
		}else if(productListType == 2){
			emptyText.setText("No Result found");
			emptyText.setVisibility(View.VISIBLE);
		}else{
			emptyText.setText("No Product found");
			emptyText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The count held by Yocart is compared with the one this fragment last stored;
		// FavoriteToggleTask updates both, so only a change recorded through another path starts
		// the reload.
		if (resumedOnce) {
			final int wishlistCount = ((Yocart) getActivity().getApplication()).getFavoriteCount();
			if (favoriteCount != wishlistCount) {
				if (productAdapter != null) {
					// The old adapter is cleared before products is replaced, so bindProducts then
					// sees an empty list and builds a new adapter.
					productAdapter.clear();
				}
				products = new ArrayList<JSONObject>();
				productsArray = null;
				favoriteCount = wishlistCount;
				// The reload starts over at page 1, and so does paging.
				page = 1;
				noMoreProducts = false;
				productsGrid.setOnScrollListener(new ProductsScrollListener(this));
				loadProducts(productListType, page, pageSize);
			}
		} else {
			resumedOnce = true;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the latest page is saved, because productsArray holds one page at a time.
		if (productsArray!=null) {
			outState.putString("productsJsonString", productsArray.toString());
		}
		super.onSaveInstanceState(outState);
	}
}
