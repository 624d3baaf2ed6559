/*
 * Opens ContentDisplayActivity, titled with the shown product name and pointed at the
 * product-description API URL for the fragment's product.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.R;
import com.miletra.activity.ContentDisplayActivity;

class DescriptionClickListener implements View.OnClickListener {

	final ProductDetailsFragment fragment;

	DescriptionClickListener(ProductDetailsFragment fragment) {
		this.fragment = fragment;
	}

	/**
     * Listener for the Product Description Layout
     *
     */
	@Override
	public void onClick(View v) {
		String contentUrl = fragment.activity.getString(R.string.url_api_root_new)
				+ fragment.activity.getString(R.string.url_product_description);
		// The product id becomes the final path segment, so productId 42 gives the description URL
		// followed by "/42".
		contentUrl = contentUrl + "/" + fragment.productId;
		Intent i = new Intent(fragment.getActivity(),
				ContentDisplayActivity.class);
		i.putExtra("ACTIVITY_TITLE", fragment.nameView.getText());
		i.putExtra("CONTENT_URL", contentUrl);
		fragment.startActivity(i);
	}
}
