package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.CountryStateActivity;

/**
 * Opens the country picker with no extra, which the picker treats as a country request; the answer
 * arrives under REQUEST_COUNTRY.
 */
class CountryClickListener implements View.OnClickListener {
    final EditProfileFragment fragment;

    CountryClickListener(EditProfileFragment paramProductListFragment) {
        fragment = paramProductListFragment;
    }

    public void onClick(View paramView) {
        Intent localIntent = new Intent(fragment.getActivity(), CountryStateActivity.class);
        fragment.startActivityForResult(localIntent, EditProfileFragment.REQUEST_COUNTRY);
    }
}
