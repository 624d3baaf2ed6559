/*
 * Opens the content screen on the shop's policy page, reading the fragment's shop when the click
 * happens.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.ContentDisplayActivity;

/**
 * Opens the shop's policies page.
 */
class PoliciesClickListener implements View.OnClickListener {
    final StoreFragment fragment;

    PoliciesClickListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), ContentDisplayActivity.class);
        // The shop's name goes as the title and its policy URL as the content, both under plain
        // string keys.
        intent.putExtra("ACTIVITY_TITLE", fragment.shop.getName());
        intent.putExtra("CONTENT_URL", fragment.shop.getPolicyUrl());
        fragment.startActivity(intent);
    }
}
