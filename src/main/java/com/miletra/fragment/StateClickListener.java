/*
 * Opens the state picker for the fragment's current country, and the choice returns through
 * onActivityResult under REQUEST_STATE. countryId is 0 when no country has been picked or loaded.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.CountryStateActivity;

class StateClickListener implements View.OnClickListener {
    final EditProfileFragment fragment;

    StateClickListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), CountryStateActivity.class);
        intent.putExtra(CountryStateActivity.EXTRA_COUNTRY_ID, fragment.countryId);
        fragment.startActivityForResult(intent, EditProfileFragment.REQUEST_STATE);
    }
}
