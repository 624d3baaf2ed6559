/*
 * Opens the country picker for EditProfileFragment. The choice comes back to the fragment's
 * onActivityResult under REQUEST_COUNTRY, because the activity is started from the fragment.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.CountryStateActivity;

class CountryClickListener implements View.OnClickListener {
    final EditProfileFragment fragment;

    CountryClickListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), CountryStateActivity.class);
        fragment.startActivityForResult(intent, EditProfileFragment.REQUEST_COUNTRY);
    }
}
