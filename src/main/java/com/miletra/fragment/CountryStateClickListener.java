package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.CountryStateActivity;

/**
 * Opens the country/state picker; the result returns to AddressFormFragment under REQUEST_COUNTRY.
 */
class CountryStateClickListener implements View.OnClickListener {
    final AddressFormFragment fragment;
    CountryStateClickListener(AddressFormFragment paramAddressFormFragment) {
        this.fragment = paramAddressFormFragment;
    }

    public void onClick(View paramView) {
        Intent localIntent = new Intent(this.fragment.getActivity(), CountryStateActivity.class);
        this.fragment.startActivityForResult(localIntent, AddressFormFragment.REQUEST_COUNTRY);
    }
}
