/*
 * Opens the country and state picker from the address form; because the fragment starts it under
 * REQUEST_COUNTRY, the pick comes back to that fragment's onActivityResult.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.CountryStateActivity;

class AddressCountryClickListener implements View.OnClickListener {
    final AddressFormFragment fragment;
    AddressCountryClickListener(AddressFormFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.getActivity(), CountryStateActivity.class);
        this.fragment.startActivityForResult(intent, AddressFormFragment.REQUEST_COUNTRY);
    }
}
