/*
 * Opens the question form addressed to the fragment's store. A logged-out user gets a toast and is
 * sent to the login screen instead.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.R;
import com.miletra.activity.LoginActivity;
import com.miletra.activity.QuestionActivity;
import com.miletra.utils.AppUtils;

class SendMessageClickListener implements View.OnClickListener {
    final StoreFragment fragment;

    SendMessageClickListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.isLoggedIn(fragment.getActivity())) {
            AppUtils.showToast(fragment.getActivity(), "You must login first");
            Intent loginIntent = new Intent(fragment.getActivity(), LoginActivity.class);
            fragment.startActivity(loginIntent);
        } else {
            Intent questionIntent = new Intent(fragment.getActivity(), QuestionActivity.class);
            questionIntent.putExtra("STORE_ID", fragment.shopId);
            // The subject puts "Re: " before the store name, so a store named Tea Room gives "Re:
            // Tea Room".
            questionIntent.putExtra("SUBJECT", "Re: " + fragment.shopName);
            fragment.startActivity(questionIntent);
            // Replaces the default transition for the activity just started, so the form slides in
            // from the bottom.
            fragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom,
                    R.anim.abc_fade_in);
        }
    }
}
