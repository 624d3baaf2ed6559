package com.miletra.fragment;

import android.text.TextUtils;
import android.view.View;

import com.miletra.R;
import com.miletra.utils.AppUtils;

/**
 * Keeps the fragment so the click handler can reach its views and write the field values it
 * collects.
 */
class AddressSubmitListener implements View.OnClickListener {
    final AddressFormFragment fragment;

    AddressSubmitListener(AddressFormFragment addressFormFragment) {
        this.fragment = addressFormFragment;
    }

    @Override
    public void onClick(View view) {

        //Reset errors
        fragment.nameText.setError(null);
        // Every error is cleared before checking, so only the field that fails on this click shows
        // a message. State and country are cleared too, even though their failures are reported by
        // toast.
        fragment.address1Text.setError(null);
        fragment.address2Text.setError(null);
        fragment.cityText.setError(null);
        fragment.stateText.setError(null);
        fragment.zipText.setError(null);
        fragment.countryText.setError(null);
        fragment.phoneText.setError(null);

        //Store values for later use
        fragment.fullName = fragment.nameText.getText().toString();


        // TextUtils.isEmpty treats both null and "" as empty. Text is not trimmed, so a name made
        // of a single space passes.
        if (TextUtils.isEmpty(fragment.fullName)) {
            //Full name is required
            fragment.nameText.setError(fragment.getResources().getString(R.string.error_field_required));
            fragment.nameText.requestFocus();
        } else {

            //This is a required field too
            fragment.addressLine1 = fragment.address1Text.getText().toString();
            if (TextUtils.isEmpty(fragment.addressLine1)) {
                fragment.address1Text.setError(fragment.getResources().getString(R.string.error_field_required));
                fragment.address1Text.requestFocus();
            } else {


                //Get address line 2
                fragment.addressLine2 = fragment.address2Text.getText().toString();

                //Get city
                fragment.city = fragment.cityText.getText().toString();

                // If city is empty, the check stops here. By this point addressLine2 has already
                // been stored, whether it is empty or not.
                if (TextUtils.isEmpty(fragment.city)) {
                    fragment.cityText.setError(fragment.getResources().getString(R.string.error_field_required));
                    fragment.cityText.requestFocus();
                } else {


                    //Get zip
                    fragment.zipCode = fragment.zipText.getText().toString();

                    if (TextUtils.isEmpty(fragment.zipCode)) {
                        fragment.zipText.setError(fragment.getResources().getString(R.string.error_field_required));
                        fragment.zipText.requestFocus();
                    } else {


                        //Get phone number
                        fragment.phone = fragment.phoneText.getText().toString();

                        if (TextUtils.isEmpty(fragment.phone)) {
                            fragment.phoneText.setError(fragment.getResources().getString(R.string.error_field_required));
                            fragment.phoneText.requestFocus();
                        } else {

                            // Country and state are checked only after phone passes. They report
                            // by toast instead of setError, so neither field gets an inline error;
                            // phone focus is cleared before the toast.
                            fragment.country = fragment.countryText.getText().toString();
                            if (TextUtils.isEmpty(fragment.country)) {
                                fragment.phoneText.clearFocus();
                                AppUtils.showToast(fragment.getActivity(), "Please select Country");
                            } else {

                                fragment.state = fragment.stateText.getText().toString();
                                if (TextUtils.isEmpty(fragment.state)) {
                                    fragment.phoneText.clearFocus();
                                    AppUtils.showToast(fragment.getActivity(), "Please select State");

                                } else {
                                    // Reached only when all seven required strings are non-empty.
                                    // The task gets the fragment so it can read the stored values,
                                    // and (Void) null supplies one null parameter.
                                    new ShippingAddressTask(fragment, fragment.getActivity()).execute((Void) null);
                                }

                            }
                        }
                    }
                }
            }
        }
    }
}
