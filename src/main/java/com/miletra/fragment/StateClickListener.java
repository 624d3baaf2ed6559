package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.CountryStateActivity;

/**
 * Opens the same picker but passes the chosen country id, so states are listed for that country;
 * with id 0 no country has been picked yet.
 */
class StateClickListener implements View.OnClickListener {
    final EditProfileFragment fragment;

    StateClickListener(EditProfileFragment paramEditProfileFragment) {
        fragment = paramEditProfileFragment;
    }

    public void onClick(View paramView) {
        Intent localIntent = new Intent(fragment.getActivity(), CountryStateActivity.class);
        localIntent.putExtra(CountryStateActivity.EXTRA_COUNTRY_ID, fragment.countryId);
        fragment.startActivityForResult(localIntent, EditProfileFragment.REQUEST_STATE);
    }
}
