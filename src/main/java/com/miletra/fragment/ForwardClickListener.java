package com.miletra.fragment;

import android.view.View;

/**
 * Hands the clicked view to the fragment's option dialog.
 */
class ForwardClickListener implements View.OnClickListener {

	final ProductDetailsFragment fragment;

	ForwardClickListener(ProductDetailsFragment fragment) {
		this.fragment = fragment;
	}

	// Opens the option dialog for the clicked view
	@Override
	public void onClick(View v) {
		fragment.showOptionDialog(v);
	}
}
