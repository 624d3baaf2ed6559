/*
 * Opens ReviewActivity for the fragment's product when the reviews area is tapped.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.ReviewActivity;

class ReviewClickListener implements View.OnClickListener {

	final ProductDetailsFragment fragment;

	ReviewClickListener(ProductDetailsFragment fragment) {
		this.fragment = fragment;
	}

	/**
     * Listener for the Reviews layout
     *
     */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(),
				ReviewActivity.class);
		// The id is passed as a String under ReviewActivity's own extra key.
		intent.putExtra(ReviewActivity.EXTRA_PRODUCT_ID, String.valueOf(fragment.productId));
		fragment.startActivity(intent);
	}
}
