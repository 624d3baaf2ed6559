/*
 * Opens the same picker for a state, tagged REQUEST_STATE so the fragment can tell it apart from a
 * country pick.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.CountryStateActivity;

class AddressStateClickListener implements View.OnClickListener {
    final AddressFormFragment fragment;

    AddressStateClickListener(AddressFormFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), CountryStateActivity.class);
        // countryId is read at click time, so the country last set on the form is the one sent.
        intent.putExtra(CountryStateActivity.EXTRA_COUNTRY_ID, fragment.countryId);
        fragment.startActivityForResult(intent, AddressFormFragment.REQUEST_STATE);
    }
}
