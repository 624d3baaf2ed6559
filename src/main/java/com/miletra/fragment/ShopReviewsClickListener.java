/*
 * Opens the review screen for the fragment's store, passing its shop id as the store id extra. The
 * id is read at click time, so it is whatever onCreateView took from the arguments.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.ReviewActivity;

class ShopReviewsClickListener implements View.OnClickListener {
    final StoreFragment fragment;

    ShopReviewsClickListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        //show reviews view
        Intent reviewIntent = new Intent(fragment.getActivity(), ReviewActivity.class);
        reviewIntent.putExtra(ReviewActivity.EXTRA_STORE_ID, fragment.shopId);
        fragment.startActivity(reviewIntent);
    }
}
