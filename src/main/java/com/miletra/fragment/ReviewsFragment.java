/*
 * Shows a paged list of reviews for the product and store ids given in the arguments. The
 * constructor sets page 1 and a page size of 20. onCreateView takes the shared bitmap cache from
 * RetainFragment, binds a ReviewAdapter to the list and starts ReviewLoadTask for the first page.
 * ReviewsScrollListener asks for later pages while noMoreReviews and isLoading allow it.
 * appendReviews copies the entries of reviewsArray into reviews and refreshes the adapter.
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
import android.widget.ListView;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.miletra.R;
import com.miletra.activity.ReviewActivity;
import com.miletra.adapter.ReviewAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewsFragment extends BaseFragment {
    ArrayList<JSONObject> reviews;
    Activity activity;
    private ListView reviewsList;
    private TextView emptyText;
    private ReviewAdapter reviewAdapter;
    private LruCache<String, Bitmap> imageCache;

    String productId, storeId;
    JSONArray reviewsArray;

    int page, pageSize;
    boolean noMoreReviews = false, isLoading = false;

    ProgressWheel progressWheel;

    public ReviewsFragment() {
        page = 1;
        pageSize = 20;
        reviews = new ArrayList<JSONObject>();
    }

    public void setupAdapter() {
        // The adapter wraps the reviews list itself, so rows added to that list appear after a
        // notify.
        reviewAdapter = new ReviewAdapter(getActivity(), R.layout.layout_review_list_item, reviews, imageCache);
        reviewsList.setAdapter(reviewAdapter);
    }

    public void showEmptyView() {
        emptyText.setVisibility(View.VISIBLE);
        reviewsList.setEmptyView(emptyText);
    }

    public void appendReviews() {
        // A JSONException leaves review null and that null is still added, so the list keeps one
        // slot for each array entry.
        for (int i = 0; i < reviewsArray.length(); i++) {
            JSONObject review = null;
            try {
                review = reviewsArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            reviews.add(review);
        }
        // reviewAdapter must already exist, so setupAdapter has to run before this.
        reviewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reviews, container, false);
        Bundle args = getArguments();

        // A missing id leaves productId or storeId null.
        if (args.containsKey(ReviewActivity.EXTRA_PRODUCT_ID)) {
            productId = args.getString(ReviewActivity.EXTRA_PRODUCT_ID);
        }

        if (args.containsKey(ReviewActivity.EXTRA_STORE_ID)) {
            storeId = args.getString(ReviewActivity.EXTRA_STORE_ID);
        }

        // This uses the same RetainFragment tag as the products grid, so whichever fragment builds
        // the cache first decides its class and size.
        final RetainFragment retainFragment = RetainFragment.getOrCreate(getFragmentManager());
        imageCache = retainFragment.imageCache;
        if (imageCache == null) {
            final int memClass = ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE))
                    .getMemoryClass();
            // The budget is an eighth of the memory class in bytes; e.g. a memory class of 128
            // gives 16,777,216 bytes.
            final int cacheSize = 1024 * 1024 * memClass / 8;
            imageCache = new ReviewImageCache(this, cacheSize);
            retainFragment.imageCache = imageCache;
        }

        progressWheel = (ProgressWheel) v.findViewById(R.id.progress);
        reviewsList = (ListView) v.findViewById(R.id.list_review);
        emptyText = (TextView) v.findViewById(R.id.emptyView);

        // setupAdapter runs before the first load starts, so appendReviews has an adapter to
        // notify.
        setupAdapter();

        // The page and the page size are passed to execute as strings, in that order.
        new ReviewLoadTask(this, activity).execute(String.valueOf(page), String.valueOf(pageSize));

        reviewsList.setOnScrollListener(new ReviewsScrollListener(this));

        return v;
    }
}
