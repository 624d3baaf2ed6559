package com.miletra.fragment;

import android.content.Intent;
import android.view.View;

import com.miletra.activity.CountryStateActivity;

/**
 * Opens the state picker for AddressFormFragment and passes its current country id; the answer
 * arrives under that fragment's REQUEST_STATE.
 */
class ProductCountryClickListener implements View.OnClickListener {
    final AddressFormFragment fragment;

    ProductCountryClickListener(AddressFormFragment paramAddressFormFragment) {
        fragment = paramAddressFormFragment;
    }

    public void onClick(View paramView) {
        Intent localIntent = new Intent(fragment.getActivity(), CountryStateActivity.class);
        localIntent.putExtra(CountryStateActivity.EXTRA_COUNTRY_ID, fragment.countryId);
        fragment.startActivityForResult(localIntent, AddressFormFragment.REQUEST_STATE);
    }
}
