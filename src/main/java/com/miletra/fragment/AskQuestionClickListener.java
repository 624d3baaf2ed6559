/*
 * Handles a tap on the ask-question area. Users who are not logged in get a toast and are sent to
 * LoginActivity. Otherwise QuestionActivity opens for the fragment's product with a slide-in
 * animation.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.R;
import com.miletra.activity.LoginActivity;
import com.miletra.activity.QuestionActivity;
import com.miletra.utils.AppUtils;

class AskQuestionClickListener implements View.OnClickListener {

	final ProductDetailsFragment fragment;

	AskQuestionClickListener(ProductDetailsFragment fragment) {
		this.fragment = fragment;
	}

	/**
     * Listener for the Ask Question layout
     *
     */
	@Override
	public void onClick(View v) {
		if (!AppUtils.isLoggedIn(fragment.activity)) {
			AppUtils.showToast(fragment.getActivity(), "You must login first");
			Intent i = new Intent(fragment.activity,
					LoginActivity.class);
			fragment.startActivity(i);
		} else {
			Intent intent = new Intent(fragment.activity,
					QuestionActivity.class);
			// The product id goes as a String extra. The subject is built from the text currently
			// in nameView, so a product shown as Blue Mug gives "Re: Blue Mug".
			intent.putExtra("PRODUCT_ID", String.valueOf(fragment.productId));
			intent.putExtra("SUBJECT", "Re: "+fragment.nameView.getText());
			fragment.startActivity(intent);
			fragment.activity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_in);
		}
	}
}
