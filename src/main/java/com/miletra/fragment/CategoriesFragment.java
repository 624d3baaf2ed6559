/*
 * Shows a list of categories under a parent category, fetched from the server, and reloads it when
 * the app's favourites count changes while the fragment was away. onCreateView reads the parent
 * id, sets up a bitmap cache shared through a retained fragment, and starts a
 * CategoryDownloadTask. That task fills categoriesJson and favoriteCount, then calls
 * showCategories, which builds the adapter and attaches a CategoryClickListener. onResume compares
 * favoriteCount with the application's count to decide whether to fetch again.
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

public class CategoriesFragment extends BaseFragment {
    Activity activity;
    /**
     * favoriteCount mirrors the application's favourites count as of the last load, and parentId
     * is 0 unless the arguments carry a "parent_id".
     */
    int favoriteCount = 0, parentId = 0;
    private ListView categoriesList;
    ProgressWheel progressWheel;
    /**
     * False right after a view is built, so the first onResume that follows does not trigger a
     * second fetch on top of the one onCreateView starts.
     */
    boolean resumed;
    LinearLayout noConnectionLayout;
    TextView errorText;
    Button tryAgainButton;
    JSONArray categoriesJson = null;
    HomeSectionAdapter categoriesAdapter;
    private LruCache<String, Bitmap> imageCache;
    private static CategoriesFragment instance = null;

    /**
     * Lazily creates a shared instance; onCreateView and onResume later overwrite it with whichever
     * instance last built its view or was resumed.
     */
    public static CategoriesFragment getInstance() {
        if (instance == null) {
            instance = new CategoriesFragment();
        }
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        instance = this;
        // A later resume refetches only if the favourites count changed elsewhere, for example 3
        // stored here against 4 in the application.
        if (resumed) {
            int count = ((Yocart) getActivity().getApplication()).getFavoriteCount();
            if (favoriteCount != count) {
                favoriteCount = count;
                new CategoryDownloadTask(this, getActivity()).execute(parentId);
            }
        } else {
            resumed = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_categories, container,
                false);
        instance = this;
        // Reset so the onResume that follows a fresh view only sets the flag.
        resumed = false;
        categoriesList = view.findViewById(R.id.list_categories);
        progressWheel = view.findViewById(R.id.progress);
        noConnectionLayout = view.findViewById(R.id.llNoconnection);
        tryAgainButton = view.findViewById(R.id.btnTryAgain);
        errorText = view.findViewById(R.id.tvErrorMessage);
        // The cache lives in a retained fragment, so bitmaps already decoded survive a view
        // rebuild and are reused instead of being created again.
        RetainFragment retainFragment = RetainFragment.getOrCreate(getFragmentManager());
        imageCache = retainFragment.imageCache;
        if (imageCache == null) {
            ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            int memClass = activityManager.getMemoryClass();
            // An eighth of the app's memory class, in bytes
            int cacheSize = 1024 * 1024 * memClass / 8;
            // A memory class of 64 gives 1024 * 1024 * 64 / 8 = 8388608 bytes as the cache budget.
            imageCache = new BitmapLruCache(this, cacheSize);
            retainFragment.imageCache = imageCache;
        }

        Bundle bundle = getArguments();
        // Without the key, parentId keeps its current value, 0 on a new instance.
        if (bundle.containsKey("parent_id")) {
            parentId = bundle.getInt("parent_id");
        }

        new CategoryDownloadTask(this, getActivity()).execute(parentId);
        return view;
    }

    //########################################################### OVERRIDE SAVE INSTANCE STATE ##########################################################
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved as a string only when a list has been loaded.
        if (categoriesJson != null) {
            outState.putString("categoriesJsonString", categoriesJson.toString());
        }
        super.onSaveInstanceState(outState);

    }

    /**
     * Does nothing until a download has set categoriesJson; each call rebuilds the item list and
     * replaces the adapter.
     */
    final void showCategories() throws JSONException {
        if (categoriesJson != null) {
            ArrayList<CategoryItem> mCategories = new ArrayList<CategoryItem>();
            for (int i = 0; i < categoriesJson.length(); i++) {
                CategoryItem menuItem = new CategoryItem();
                menuItem.loadFromJson(categoriesJson.getJSONObject(i));
                // Every row starts unselected.
                menuItem.setSelected(false);
                mCategories.add(menuItem);
            }
            // The adapter gets the shared cache so row images can be kept across rebuilds.
            categoriesAdapter = new HomeSectionAdapter(getActivity(), R.layout.grid_item_category, mCategories, imageCache);
            categoriesList.setAdapter(categoriesAdapter);
            categoriesList.setOnItemClickListener(new CategoryClickListener(this));
        }
    }


}
